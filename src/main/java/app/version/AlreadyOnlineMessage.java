/*
 * Lazily builds a log message that compares the online version with the current one.
 */
package app.version;

import functions.Action;

import runtime.ArityLambda;

public final class AlreadyOnlineMessage extends ArityLambda implements Action {
    public final String onlineVersion;
    public final String currentVersion;

    public AlreadyOnlineMessage(String str, String str2) {
        super(0);
        this.onlineVersion = str;
        this.currentVersion = str2;
    }

    @Override
    public final Object invoke() {
        // For example, "1.2.4" and "1.2.3" give "Already online, 1.2.4 > 1.2.3", whichever version
        // is actually larger.
        return "Already online, " + this.onlineVersion + " > " + this.currentVersion;
    }
}
