/*
 * Plays Accueil, Explications and Allos through their buttons, then opens Accueil with an NDEF
 * text record to check what reaches Nfc_app. Each check pops the next started intent from the
 * activity's shadow.
 */
package calvaza.robin.airfoxone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.nfc.NfcAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/*
Accueil, Explications et Allos, comme un joueur les utilise, et l'ouverture par une balise NFC.
 */
@RunWith(RobolectricTestRunner.class)
public class EcransTest {

    private static Intent suivante(Activity activite) {
        return shadowOf(activite).getNextStartedActivity();
    }

    @Test
    public void accueilOuvreExplicationsAvecLeSonEtLeContact() {
        Accueil accueil = Robolectric.setupActivity(Accueil.class);
        // One click turns the sound switch off, so it starts checked; a default of true makes
        // false prove that the switch's value was sent.
        accueil.findViewById(R.id.sw_son).performClick();
        accueil.findViewById(R.id.bt_jouer).performClick();
        Intent explications = suivante(accueil);
        assertEquals(Explications.class.getName(), explications.getComponent().getClassName());
        assertFalse(explications.getBooleanExtra("sound", true));

        accueil.findViewById(R.id.bt_contact).performClick();
        assertEquals(Allos.class.getName(), suivante(accueil).getComponent().getClassName());
    }

    @Test
    public void explicationsTransmetLeSonAJeu() {
        // The extra is false and the read default is true, so the assertion shows that
        // Explications passes the value on and does not replace it.
        Intent intent = new Intent().putExtra("sound", false);
        Explications explications = Robolectric.buildActivity(Explications.class, intent).setup().get();
        explications.findViewById(R.id.bt_launch).performClick();
        Intent jeu = suivante(explications);
        assertEquals(Jeu.class.getName(), jeu.getComponent().getClassName());
        assertFalse(jeu.getBooleanExtra("sound", true));
    }

    @Test
    public void allosAppelleEtRevientAlAccueil() {
        Allos allos = Robolectric.setupActivity(Allos.class);
        allos.findViewById(R.id.bt_appel).performClick();
        Intent appel = suivante(allos);
        assertEquals(Intent.ACTION_DIAL, appel.getAction());
        // The scheme-specific part of the dial URI is the number exactly as written.
        assertEquals("01 23 45 67 89", appel.getData().getSchemeSpecificPart());

        allos.findViewById(R.id.imageButton).performClick();
        assertEquals(Accueil.class.getName(), suivante(allos).getComponent().getClassName());
    }

    /**
     * createTextRecord puts a status byte and the "fr" language code in front of the text, and
     * Accueil skips both before parsing.
     */
    private static Intent lireBalise(String texte) {
        Intent balise = new Intent(NfcAdapter.ACTION_NDEF_DISCOVERED);
        balise.putExtra(NfcAdapter.EXTRA_NDEF_MESSAGES, new NdefMessage[] {
                new NdefMessage(NdefRecord.createTextRecord("fr", texte))});
        Accueil accueil = Robolectric.buildActivity(Accueil.class, balise).setup().get();
        Intent nfc = suivante(accueil);
        assertEquals(Nfc_app.class.getName(), nfc.getComponent().getClassName());
        return nfc;
    }

    @Test
    public void baliseNfcOuvreNfcAppAvecSaLecture() {
        assertEquals(7, lireBalise("7").getIntExtra("Lecture", -1));
        // "sept" does not parse as an integer, so Nfc_app opens without Lecture.
        assertFalse(lireBalise("sept").hasExtra("Lecture"));
    }
}
