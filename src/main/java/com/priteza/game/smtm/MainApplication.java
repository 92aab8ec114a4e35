/*
 * Loads the native library megjb at application start, printing and ignoring load failures.
 */
package com.priteza.game.smtm;

import android.app.Application;

public class MainApplication extends Application {

    @Override
    public void onCreate() {
        try{
            System.loadLibrary("megjb");
        }catch(Exception | UnsatisfiedLinkError e){
            e.printStackTrace();
        }
    }
}
