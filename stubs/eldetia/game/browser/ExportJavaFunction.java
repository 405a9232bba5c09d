/* Stand-in for the game engine's runtime: calls back into the script: <class name>.<function>("<value>"). */
package eldetia.game.browser;

import org.json.JSONObject;

public class ExportJavaFunction {
    public static void CallBackToJS(Class<?> cls, String name, String value) {
        ConchJNI.RunJS(cls.getName() + "." + name + "(" + JSONObject.quote(value) + ")");
    }
}
