package calvaza.robin.airfoxone;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.util.ArrayList;

/**
 * Hosts the game. The screen size is read before GameView is built because its field initializers
 * use widthPixels and heightPixels.
 */
public class Jeu extends Activity {

    int widthPixels;
    int heightPixels;

    MediaPlayer sound;
    DisplayMetrics metrics = new DisplayMetrics();
    GameView gameView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        heightPixels = metrics.heightPixels;
        widthPixels = metrics.widthPixels;
        // Must come after widthPixels and heightPixels are set, since speeds and start positions
        // are computed when GameView is constructed.
        gameView = new GameView(this);
        setContentView(gameView);
        // A missing extra means silence, so music only plays when the caller asks for it.
        boolean sd = getIntent().getBooleanExtra("sound", false);
        Log.d("Sd", String.valueOf(sd));
        // The player is created even when muted because run() always calls sound.stop() when the
        // game loop ends.
        sound=MediaPlayer.create(this, R.raw.musique);
        if(sd == true){
            sound.setLooping(true);
            sound.start();
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        sound.release();
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Each resume starts a new thread while the game is not over, and pause() joins the
        // previous one.
        gameView.resume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        gameView.pause();
    }


    class GameView extends SurfaceView implements Runnable {
        Thread gameThread = null;
        Resources res = getContext().getResources();
        //Un bool pour se souvenir si le vaisseau bouge
        boolean isMoving = false;

        //Pour que Bob ait une vitesse fixe
        //La vitesse de Bob est en pixels par secondes
        float walkSpeedPerSecond = (float) (widthPixels*1.1);
        //Ses position X et Y
        float bobXPosition = widthPixels/2;
        float bobYPosition = (float) (heightPixels*0.8);
        //Ou est t-il en X quand le doit se déplacer ?
        float touchPositionX= bobXPosition;

        //Pour modifier la vitesse de tir
        int timer_tirs=20 ; //L'arme l'est durant le jeu,...
        /**
         * Counted in frames. The countdown from 20 to 0 plus the firing frame makes one shot every
         * 21 frames.
         */
        int timer_tirs_init=timer_tirs ;//...elle reprend sa valeur de base

        //Pour modifier la fréquence d'apparition des ennemis
        int timer_ennemis=150; //Idem que pour les tirs
        /**
         * One enemy wave every 151 frames at first. difficulte() lowers this in steps of 5 down to
         * 40.
         */
        int timer_ennemis_init = timer_ennemis ;   //pour revenir à la valeur de base

        //Le bonus qui change les armes
        float proba_ennemis=0;//La proba d'avoir un mec balaise pendant le jeu
        int timer_bonus = 0;
        /**
         * Frames until the next bonus: 100 for the first one, then a random 0 to 999.
         */
        int prochain_bonus = 100;

        //Compteurs
        int score=0;
        int vie=5;
        /**
         * While positive, steering is mirrored. It drops by one per frame only inside that branch
         * of update().
         */
        int timer_saoul=0;

        /**
         * Counts update() calls, not seconds. difficulte() keys off its multiples.
         */
        float temps = 0 ;
        int parisiens=0;
        int lyonnais=0;
        int marseillais=0;
        int lillois=0;

        //Et les images
        Drawable im_vaisseau=getDrawable(R.drawable.vaisseau_petit);
        Drawable im_missile= getDrawable(R.drawable.missile);



        //Compteurs, toujours
        int persistance=0;//Pour la persistance des bonus,...
        String texte_persistant;
        boolean monte=true;
        /**
         * Enemy fall per frame, 0.5% of the height. For example, 1920 px gives 9.6 px per frame.
         * It grows by 0.1 every 300 frames.
         */
        float vitesse_en=(float) (heightPixels*0.005);//... et des ennemis

        //Les listes pour contenir les variables
        ArrayList liste_tirs = new ArrayList();
        ArrayList liste_ennemis = new ArrayList();
        ArrayList liste_bonus = new ArrayList();



        SurfaceHolder ourHolder = getHolder();
        Paint paint = new Paint();

        long fps;
        Bitmap bitmapBob = BitmapFactory.decodeResource(getResources(), R.drawable.vaisseau_petit);


        Canvas canvas;
        float size_missile= im_missile.getIntrinsicWidth();
        float size_vaisseau= im_vaisseau.getIntrinsicWidth();

        //Et les varables
        private long startFrameTime;
        private long timeThisFrame;



        //On initialise le jeu
        public GameView(Context context) {
            super(context);


        }

        //Le corps du jeu se trouve ici...

        //...car il tourne en multithread
        volatile boolean playing = true;
        volatile boolean wait = true;
        @Override
        public void run() {
            // Shows the start screen until the first touch clears wait, or until pause() clears
            // playing: the thread then ends, and the next resume() shows the start screen again.
            while (wait && playing) {

                if (ourHolder.getSurface().isValid()) {
                    canvas = ourHolder.lockCanvas();
                    canvas.drawColor(Color.argb(255, 0, 0, 0));
                    paint.setColor(Color.argb(255, 249, 129, 0));
                    paint.setTextSize(100);
                    canvas.drawText("Touch to start !", widthPixels / 4, heightPixels / 2, paint);

                    ourHolder.unlockCanvasAndPost(canvas);
                }
                }
            if (wait) {
                return;
            }
            // Ends when vie reaches 0 or when pause() clears playing. Either way the results
            // screen follows.
            while (playing) {

                startFrameTime = System.currentTimeMillis();

                update();

                draw();

                timeThisFrame = System.currentTimeMillis() - startFrameTime;
                if (timeThisFrame > 0) {
                    // Whole frames per second from the last frame. For example, 16 ms gives 62. It
                    // keeps its old value when a frame takes under 1 ms.
                    fps = 1000 / timeThisFrame;
                }
            }
            Intent intent_results = new Intent(Jeu.this,results.class);
            // These keys are what the results screen reads. Temps is sent as a float.
            intent_results.putExtra("Score",score);
            intent_results.putExtra("Parisiens",parisiens);
            intent_results.putExtra("Marseillais",marseillais);
            intent_results.putExtra("Lillois",lillois);
            intent_results.putExtra("Lyonnais",lyonnais);
            intent_results.putExtra("Temps",temps);

            sound.stop();
            startActivity(intent_results);
        }

        public void update()  {

            // When timer_saoul is positive, the else branch moves the ship away from the finger.
            // fps is 0 until the first frame is timed, so the ship only moves from then on.
            if(timer_saoul<=0) {
                //Si Bob bouge,
                if (isMoving && fps > 0) {


                    //Faut-il ajouter ou soustraire pour le déplacer ?
                    if (touchPositionX > bobXPosition) {

                        // Dividing by fps keeps the speed per second constant. For example, 1188
                        // px/s at 60 fps is about 19.8 px per frame.
                        bobXPosition = bobXPosition + (walkSpeedPerSecond / fps);

                    }

                    if (touchPositionX < bobXPosition) {

                        // Même question qu'au dessus
                        bobXPosition = bobXPosition - (walkSpeedPerSecond / fps);

                    }

                }
                //Et dans le cas ou on a trouillé sur les produits,...
            }else{
                if (isMoving && fps > 0) {

                    //Ce coup-ci si ça touch dans le bon sens,...
                    if (touchPositionX > bobXPosition) {

                        bobXPosition = bobXPosition - (walkSpeedPerSecond / fps);

                    }
                    //..c'est le contraire !
                    if (touchPositionX < bobXPosition) {

                        bobXPosition = bobXPosition + (walkSpeedPerSecond / fps);

                    }
                }timer_saoul--;}//Et in le cas où on est soul, on bouge encore...


            //On garde Bob entre les bords de l'écran
            if (bobXPosition < widthPixels*0.15) {
                bobXPosition = (float)(widthPixels*0.15);
            }


            if (bobXPosition > widthPixels*0.85) {

                bobXPosition = (float) (widthPixels * 0.85);

            }



            //Et on tire (le tir est un objet)
            if (timer_tirs<=0){
                // The Tir constructor registers itself, so creating it is enough. During a weapon
                // bonus, a shot comes every 11 frames instead of 21.
                if(timer_bonus>0){
                    timer_tirs=10;
                    new Tir();

                }else{

                    //on l'initialise à 0 et puis faut recompter
                    timer_tirs=timer_tirs_init;
                    new Tir();

                }

            }else {timer_tirs--;}

            //Et d'autres soldats (aussi objets)
            if (timer_ennemis <=0){
                timer_ennemis = timer_ennemis_init;
                new Ennemi();
                // A 5% chance of a second enemy in the same wave.
                if ((float) Math.random() > 0.95){
                    new Ennemi();

                }


            } else {timer_ennemis --;}

            if (timer_bonus >0){
                timer_bonus --;

            }


            if (prochain_bonus<=0){
                prochain_bonus=(int) (Math.random()*1000);
                new Bonus();

            }
            else{prochain_bonus --;}


            // The current update and the following draw still run before the loop stops.
            if(vie<=0) {
                playing = false;
            }

            //Et on bouge tout ce petit monde, la multiplication qui suit
            //permet d'adapter la vitesse à la taille de l'écran
            maj_tir();
            maj_ennemi();
            verification_touche();
            app_bonus();

            temps ++;
            difficulte();

            }



        public void draw() {

            // Make sure our drawing surface is valid or the game will crash
            if (ourHolder.getSurface().isValid()) {

                canvas = ourHolder.lockCanvas();
                canvas.drawColor(Color.argb(255, 0, 0, 0));
                paint.setColor(Color.argb(255, 249, 129, 0));
                paint.setTextSize(45);
                canvas.drawText("SCORE:" + score, 20, 40, paint);
                canvas.drawText("Vie :" + vie, 20, 90, paint);
                canvas.drawText("Temps tenu :" + temps, 20, 150, paint);

                //J'ai mis la persistance, pour afficher les messages un certain temps
                if (persistance > 0) {

                    // Counted down per drawn frame, so persistance is a number of frames.
                    canvas.drawText(texte_persistant, widthPixels / 3, (float) (heightPixels * 0.2), paint);

                    persistance--;

                }
                canvas.drawBitmap(bitmapBob, bobXPosition, bobYPosition, paint);//On dessine le vaisseau

                //Je dessine tout ce qu'il y a dans les listes
                for (int i=0;i<liste_tirs.size();i++){
                    Tir objet= (Tir) liste_tirs.get(i);
                   //On dessine le fruit de mon travail
                    canvas.drawBitmap(objet.image,objet.x,objet.y,paint);
                }


                for (int i=0;i<liste_ennemis.size();i++){
                    Ennemi en=(Ennemi) liste_ennemis.get(i);
                    canvas.drawBitmap(en.image,en.x,en.y,paint);
                }

                for (int i=0;i<liste_bonus.size();i++){
                    Bonus bo=(Bonus) liste_bonus.get(i);
                    canvas.drawBitmap(bo.image,bo.x,bo.y,paint);
                }







                ourHolder.unlockCanvasAndPost(canvas);
            }

        }


        // Si il faut pauser
        public void pause() {
            playing = false;
            try {
                // Blocks the UI thread until the game thread finishes its current frame.
                gameThread.join();
            } catch (InterruptedException e) {
                Log.e("Error:", "joining thread");
            }
        }


        //Et on reprend
        public void resume() {
            // A finished game stays over, so coming back to it does not reopen the results.
            if (vie <= 0) {
                return;
            }
            playing = true;
            gameThread = new Thread(this);
            gameThread.start();
        }

        //Comme c'est un peu compliqué, j'ai tout mit par fonction
        //C'est à partir d'ici que tout s'éclaire
        //Les tirs...
        public void maj_tir(){
            for (int i=0;i<liste_tirs.size();i++){
                Tir objet= (Tir) liste_tirs.get(i);
                if(objet.y>-10){
                    // Shots rise 0.7% of the height per frame. For example, 1920 px gives 13.44
                    // px. They are dropped once above -10.
                    objet.y=objet.y-(float) (heightPixels*0.007);
                }else{
                    liste_tirs.remove(i);
                }

            }

        }




        //...les ennemis (tous)...
        public void maj_ennemi(){
            for (int i=0;i<liste_ennemis.size();i++){
                Ennemi mech=(Ennemi) liste_ennemis.get(i);
                if(mech.y<heightPixels){
                    mech.y=mech.y+vitesse_en;}

                // An enemy reaching the bottom costs one life.
                if(heightPixels<=mech.y){
                    vie--;
                    liste_ennemis.remove(i);
                    i--;

                }

            }


        }



        public void verification_touche(){
            //Pour les deux listes, il faut une boucle à l'intérieur pour tester à chaque tir/ennemi le bon emplacement
            for (int i=0; i<liste_ennemis.size();i++) {

                Ennemi en = (Ennemi) liste_ennemis.get(i);
                for (int j = 0; j < liste_tirs.size(); j++) {

                    Tir tir = (Tir) liste_tirs.get(j);
                    // Vertically only the enemy's bottom edge is tested, so any horizontally
                    // overlapping shot above it counts.
                    if (tir.y<en.y+en.image.getHeight() &&
                            tir.x<en.x + en.image.getWidth() &&
                            tir.x+tir.image.getWidth()>en.x)
                    {
                        // Each hit uses up one shot.
                        liste_tirs.remove(j);
                        if (en.vie==1){
                            liste_ennemis.remove(i);
                            // Kill points by type: 100, 200, 300, 500.
                            if (en.type==1){
                                score+=100;
                                parisiens++;
                            }
                            if (en.type==2){
                                score+=200;
                                marseillais++;
                            }
                            if (en.type==3){
                                score+=300;
                                lillois++;
                            }
                            if (en.type==4){
                                score+=500;
                                lyonnais++;
                            }
                            //L'ennemi est détruit, les autres tirs ne doivent plus le toucher
                            break;
                        }else{
                            en.vie--;
                            // Damage sprites: type 4 goes from lyon_3 to lyon_2 to lyon_1, and
                            // type 3 from cli to cli_1.
                            if (en.type==4 && en.vie==2){
                                en.image=BitmapFactory.decodeResource(res,R.drawable.lyon_2);
                            }
                            if (en.type==4 && en.vie==1){
                                en.image=BitmapFactory.decodeResource(res,R.drawable.lyon_1);
                            }
                            if (en.type==3 && en.vie==1){
                                en.image=BitmapFactory.decodeResource(res,R.drawable.cli_1);
                            }


                        }
                    }
                }

            }
        }




        public void app_bonus(){
            for (int i=0; i<liste_bonus.size();i++){
                Bonus bo= (Bonus) liste_bonus.get(i);

                //On teste si le vaisseau le prend
                if(bobXPosition+bitmapBob.getWidth()>bo.x &&
                        bobXPosition<(bo.x+bo.image.getWidth()) && bobYPosition<(bo.y-35))
                {
                    if (bo.type==1){
                        score+=1000;
                        texte_persistant="+1000 Cordialement, \n  Mousquecerfs.";
                        persistance=100;
                    }
                    if(bo.type==2){
                        // 1000 frames of 11-frame reloads.
                        timer_bonus=1000;
                        texte_persistant="YACK-UZA !!!";

                        persistance=1000;
                    }
                    if(bo.type==3){
                        // Clears every enemy. Types 1 to 3 score 100, 300 and 500 here, while type
                        // 4 scores nothing.
                        for (int j=0;j<liste_ennemis.size();j++){
                            Ennemi en=(Ennemi) liste_ennemis.get(j);
                            if (en.type==1){
                                score+=100;
                            }
                            if (en.type==2){
                                score+=300;
                            }
                            if (en.type==3){
                                score+=500;
                            }
                        }
                    texte_persistant="On te sauve la mise, la Beeze";
                        persistance=100;
                        liste_ennemis.clear();


                    }
                    if(bo.type==4){
                        // 200 frames of mirrored steering.
                        timer_saoul=200;
                        texte_persistant="Un Belzebr'uth saoul est \n aux commandes !";
                        persistance=200;
                    }

                    liste_bonus.remove(i);
                }

                if(bo.y<heightPixels){
                    // Bonuses fall 0.5% of the height per frame.
                    bo.y=bo.y+ (float) (heightPixels*0.005);

                }else{
                    // By object, since a bonus taken in this frame is already gone.
                    liste_bonus.remove(bo);
                }
            }

        }


        public void difficulte(){

            // temps is incremented before this call, so the first changes come at frames 200, 300,
            // 500 and 3000.
            if (temps%200==0 && timer_ennemis_init>40){
                //les ennemis se rapprochent
                timer_ennemis_init-=5;
            }

            if (temps%500==0 && proba_ennemis<0.6){

                proba_ennemis+=0.05;

            }

            if (temps%300==0){

                vitesse_en+=0.1F;

                }

            if (temps%3000==0){
                // One extra life every 3000 frames.
                vie++;
            }
        }



        @Override
        public boolean onTouchEvent(MotionEvent motionEvent) {

            switch (motionEvent.getAction() & MotionEvent.ACTION_MASK) {
                case MotionEvent.ACTION_DOWN:
                    //si on game over, on peut revenir au menu
                    if (playing==false &&
                            motionEvent.getX()>950 && motionEvent.getX()<1500 &&
                            motionEvent.getY()>490 && motionEvent.getY()<600){

                        Intent intent = new Intent(Jeu.this, Accueil.class);

                        startActivity(intent);
                    }
                    if (wait){
                        wait=false;
                    }


                    break;

                case MotionEvent.ACTION_UP:
                    // Le doigt n'est pur l'instant pas sur l'écran
                    isMoving = false;
                    break;

                case MotionEvent.ACTION_MOVE:

                    // Le doigt bouge, donc Bob aussi
                    isMoving = true;

                    // Où est sa cible ?
                    touchPositionX = motionEvent.getX();
                    // Within 10 px the target is set to the ship's own x, so neither direction
                    // test in update() moves it.
                    if (touchPositionX > bobXPosition - 10 && touchPositionX < bobXPosition + 10) {
                        touchPositionX = bobXPosition;
                    }



                    break;

            }
            // Returning true keeps delivering the MOVE and UP events of the same gesture.
            return true;
        }

       //Les trois objets de notre jeu, missiles, ennemis et bonus

        //Les tirs
        public class Tir{

        Bitmap image = BitmapFactory.decodeResource(res, R.drawable.missile);
        float y = (bobYPosition);
        /**
         * Starts at the ship's position at firing time, offset by half the drawable's width.
         */
        float x = (bobXPosition + size_vaisseau / 2);

            public Tir(){

                liste_tirs.add(this);







            }}

        //Les ennemis
        public class Ennemi{
            float y = -10;
            float x =(float) Math.random()*widthPixels;
            Bitmap image;
            int vie;
            int type;

            public Ennemi(){
                // Type by roll: up to 0.35 is type 1, up to 0.7 type 2, below 0.9 type 3, from 0.9
                // type 4. Once proba_ennemis is 0.6, type 1 no longer appears.
                float rand = (float)Math.random()+proba_ennemis;
                if (rand<=0.35){
                    image= BitmapFactory.decodeResource(res,R.drawable.cp);
                    vie=1;
                    type=1;
                }
                if (rand>0.35 && rand<=0.7){
                    vie=1;
                    type=2;
                    image = BitmapFactory.decodeResource(res,R.drawable.cm);
                }
                if (rand>0.7 && rand<0.9){
                    image= BitmapFactory.decodeResource(res,R.drawable.cli);
                    vie=2;
                    type=3;
                }
                if (rand>=0.9){
                    image= BitmapFactory.decodeResource(res,R.drawable.lyon_3);
                    vie=3;
                    type=4;
                }



                // x values outside the 15% to 85% band go to the center, so about 30% of spawns
                // land there.
                if (x<(widthPixels*0.15)) {
                    x = (widthPixels / 2);

                }

                if (x>(widthPixels*0.85)){

                    x=(widthPixels/2);

                }


                liste_ennemis.add(this);


            }
        }

        //Et enfin les bonus
        public class Bonus{

            float y = -10;
            int type=1;
            float x = (float) Math.random()*widthPixels;
            Bitmap image;




            public Bonus(){
                // Odds: type 1 40%, type 2 35%, type 3 15%, type 4 10%.
                float rand = (float)Math.random();
                if (rand<=0.4){
                    type=1;
                    image= BitmapFactory.decodeResource(res,R.drawable.cerf_petit);


                }
                if (rand>0.4 && rand<=0.75){
                    type=2;
                    image = BitmapFactory.decodeResource(res,R.drawable.yack_petit);

                }
                if (rand>0.75 && rand<0.9){
                    type=3;
                    image= BitmapFactory.decodeResource(res,R.drawable.djin_petit);


                }
                if (rand>=0.9){
                    type=4;
                    image= BitmapFactory.decodeResource(res,R.drawable.beleze);


                }



                if (x<(widthPixels*0.15)) {
                    x = (widthPixels / 2);

                }

                if (x>(widthPixels*0.85)){

                    x=(widthPixels/2);

                }


                liste_bonus.add(this);


            }
        }




    }


}
