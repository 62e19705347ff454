// Stand-in for the EBG platform (host): Kingdee's multi-language resources; hands back the given Chinese text.
package kd.bos.dataentity.resource;

public class ResManager {

    public static String loadKDString(String text, String key, String project, Object... args) {
        return text;
    }
}
