// Stand-in for the share SDK's one-key share panel: a dialog that lists the platforms one can share
// to, hidden ones left out. Choosing one shares the content to it.
package cn.sharesdk.onekeyshare;

import android.app.AlertDialog;
import android.content.Context;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class OnekeyShare {
    private static final int ACTION_SHARE = 9;
    private final HashMap<String, Object> content = new HashMap<>();
    private final Set<String> hidden = new HashSet<>();
    private PlatformActionListener callback;

    public void addHiddenPlatform(String name) {
        hidden.add(name);
    }

    public void setTitle(String title) {
        content.put("title", title);
    }

    public void setTitleUrl(String url) {
        content.put("titleUrl", url);
    }

    public void setText(String text) {
        content.put("text", text);
    }

    public void setImageUrl(String url) {
        content.put("imageUrl", url);
    }

    public void setUrl(String url) {
        content.put("url", url);
    }

    public void setCallback(PlatformActionListener callback) {
        this.callback = callback;
    }

    public void show(Context context) {
        List<Platform> shown = new ArrayList<>();
        List<String> names = new ArrayList<>();
        for (Platform p : ShareSDK.getPlatformList()) {
            if (!hidden.contains(p.getName())) {
                shown.add(p);
                names.add(p.getName());
            }
        }
        // Choosing an item reports onComplete at once, passing the content map as the result and
        // sending nothing. The real panel shares through the chosen platform and reports that
        // outcome.
        new AlertDialog.Builder(context, AlertDialog.THEME_HOLO_LIGHT)
                .setTitle((String) content.get("title"))
                .setItems(names.toArray(new String[0]), (d, i) -> callback.onComplete(shown.get(i), ACTION_SHARE, content))
                .setOnCancelListener(d -> callback.onCancel(null, ACTION_SHARE))
                .show();
    }
}
