/*
 * Holds the intent action string Main returns for local push.
 */
package com.priteza.game.smtm;

public class Constant {
    public static final String ACTION = "com.priteza.game.smtm.localpush";
}
