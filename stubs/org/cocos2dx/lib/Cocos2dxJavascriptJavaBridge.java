// Stand-in for the Cocos2d-x engine's JS bridge: the JS side is the host, so a script handed to it
// is printed instead of run.
package org.cocos2dx.lib;

public class Cocos2dxJavascriptJavaBridge {

    public static int evalString(String script) {
        System.out.println("[JS] " + script);
        return 0;
    }
}
