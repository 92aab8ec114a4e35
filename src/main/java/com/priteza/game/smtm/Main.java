/*
 * Game activity that configures its Unity pay base class and routes app start, exit, more-games
 * and sound queries to the GameInterface billing library. Push and analysis debug are switched
 * off, and Constant.ACTION is reported as the local push action. Each library call is wrapped so
 * that an exception is printed rather than thrown.
 */
package com.priteza.game.smtm;

import android.os.Bundle;

import cn.cmgame.billing.api.GameInterface;

import com.priteza.android.unity.UnityBasePayActivity;

public class Main extends UnityBasePayActivity {
    @Override
    protected boolean enablePush() {
        return false;
    }

    @Override
    protected boolean analysisDebug() {
        return false;
    }

    @Override
    public String localPushAction() {
        return Constant.ACTION;
    }

    @Override
    protected String getWXAppId() {
        return "YOUR_WECHAT_APP_ID";
    }

    @Override
    protected boolean pushDebug() {
        return false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Initialisation failures are only logged, so the activity still starts.
        try {
            GameInterface.initializeApp(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void exit() {
        try {
            // The activity finishes only on confirmation; cancelling leaves it running.
            GameInterface.exit(this, new GameInterface.GameExitCallback() {
                @Override
                public void onConfirmExit() {
                    Main.this.finish();
                }

                @Override
                public void onCancelExit() {
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void moreGame() {
        try {
            GameInterface.viewMoreGames(this);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public boolean soundEnable() {
        try {
            return GameInterface.isMusicEnabled();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached only when the library throws, defaulting to sound on.
        return true;
    }

}
