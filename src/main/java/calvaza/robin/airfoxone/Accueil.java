package calvaza.robin.airfoxone;

import android.content.Intent;
import android.nfc.NdefMessage;
import android.nfc.NfcAdapter;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageButton;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

/*
Page d'accueil du jeu, aussi ouverte par la lecture d'une balise NFC.
 */
public class Accueil extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_accueil);

        //Supprime la barre d'actions
        ActionBar actionBar = getSupportActionBar();
        actionBar.hide();

        final ImageButton jouer = findViewById(R.id.bt_jouer);
        final ImageButton contact = findViewById(R.id.bt_contact);
        final CompoundButton son = findViewById(R.id.sw_son);

        //Lance les explications, avec le choix du son
        jouer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent_explications = new Intent(Accueil.this, Explications.class);
                intent_explications.putExtra("sound", son.isChecked());
                startActivity(intent_explications);
            }
        });

        //Ouvre la page de contact
        contact.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent_allos = new Intent(Accueil.this, Allos.class);
                startActivity(intent_allos);
            }
        });

        //Une balise NFC a lancé l'application
        if (NfcAdapter.ACTION_NDEF_DISCOVERED.equals(getIntent().getAction())) {
            lectureBalise();
        }
    }

    //Lit le texte de la balise et ouvre Nfc_app avec le numéro du succès
    private void lectureBalise() {
        Parcelable[] messages = getIntent().getParcelableArrayExtra(NfcAdapter.EXTRA_NDEF_MESSAGES);
        byte[] payload = ((NdefMessage) messages[0]).getRecords()[0].getPayload();
        // Octet de statut : bit 7 pour l'encodage, bits 0 à 5 pour la longueur du code de langue
        int langue = payload[0] & 0x3F;
        Charset encodage = (payload[0] & 0x80) == 0 ? StandardCharsets.UTF_8 : StandardCharsets.UTF_16;
        String texte = new String(payload, 1 + langue, payload.length - 1 - langue, encodage);

        Intent intent_nfc = new Intent(this, Nfc_app.class);
        try {
            intent_nfc.putExtra("Lecture", Integer.parseInt(texte));
        } catch (NumberFormatException e) {
            //Pas un nombre : Nfc_app s'ouvre sans "Lecture"
        }
        startActivity(intent_nfc);
    }
}
