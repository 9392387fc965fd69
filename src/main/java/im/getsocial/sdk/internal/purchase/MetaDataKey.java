/*
 * Defines a fixed tree of configuration keys, where each key knows its name and its parent key.
 * Top-level keys have no parent. The nested classes group child keys under the private runtime and
 * pushNotifications keys, and under an android key that itself sits below pushNotifications.
 * ancestors() walks this chain so a full path can be built from any key.
 */
package im.getsocial.sdk.internal.purchase;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MetaDataKey {
    public static final MetaDataKey appId = new MetaDataKey("appId", null);
    public static final MetaDataKey autoInit = new MetaDataKey("autoInit", null);
    public static final MetaDataKey debug = new MetaDataKey("debug", null);
    public static final MetaDataKey disableFacebookReferralCheck = new MetaDataKey("disableFacebookReferralCheck", null);

    /**
     * Kept private, so code outside can reach this key only as the parent of SdkInfo keys.
     */
    private static final MetaDataKey runtime = new MetaDataKey("runtime", null);
    private static final MetaDataKey pushNotifications = new MetaDataKey("pushNotifications", null);
    public static final MetaDataKey uiConfig = new MetaDataKey("uiConfig", null);

    private final String name;
    private final MetaDataKey parent;

    public MetaDataKey(String name, MetaDataKey parent) {
        this.name = name;
        this.parent = parent;
    }

    /**
     * Builds the list root-first by recursing to the top before appending each parent. For
     * Android.Notification.icon the chain is icon → android → pushNotifications, so this returns
     * [pushNotifications, android] and never includes the key itself. A top-level key returns an
     * empty, unmodifiable list.
     */
    final List<MetaDataKey> ancestors() {
        if (parent == null) {
            return Collections.emptyList();
        }
        List<MetaDataKey> list = new ArrayList<>(parent.ancestors());
        list.add(parent);
        return list;
    }

    final String getName() {
        return name;
    }

    @Override
    public String toString() {
        // Only the key's own name appears, so keys with the same name under different parents
        // print alike.
        return "MetaDataKey{" +
                "name=" + name +
                '}';
    }

    public static final class Android {
        private static final MetaDataKey root = new MetaDataKey("android", pushNotifications);
        /**
         * These four keys take pushNotifications as parent, not root, so they are siblings of the
         * android key rather than its children.
         */
        public static final MetaDataKey autoRegister = new MetaDataKey("autoRegister", pushNotifications);
        public static final MetaDataKey customListener = new MetaDataKey("customListener", pushNotifications);
        public static final MetaDataKey disable = new MetaDataKey("disable", pushNotifications);
        public static final MetaDataKey foreground = new MetaDataKey("foreground", pushNotifications);

        public static final class Notification {
            /**
             * Each key here has root as parent, which makes its chain two levels deep.
             */
            public static final MetaDataKey backgroundImage = new MetaDataKey("backgroundImage", root);
            public static final MetaDataKey channelDescription = new MetaDataKey("channelDescription", root);
            public static final MetaDataKey channelName = new MetaDataKey("channelName", root);
            public static final MetaDataKey icon = new MetaDataKey("icon", root);
            public static final MetaDataKey largeIcon = new MetaDataKey("largeIcon", root);
            public static final MetaDataKey messageColor = new MetaDataKey("messageColor", root);
            public static final MetaDataKey titleColor = new MetaDataKey("titleColor", root);
            public static final MetaDataKey color = new MetaDataKey("color", root);
            public static final MetaDataKey priority = new MetaDataKey("priority", root);
        }
    }

    public static final class SdkInfo {
        public static final MetaDataKey name = new MetaDataKey("name", runtime);
        public static final MetaDataKey version = new MetaDataKey("version", runtime);
        public static final MetaDataKey wrapper = new MetaDataKey("wrapper", runtime);
    }

}
