// Stand-in for me.shaohui.advancedluban.OnCompressListener (AdvancedLuban, a library that no
// registry serves): the callbacks of Luban.launch.
package me.shaohui.advancedluban;

import java.io.File;

public interface OnCompressListener {
    void onStart();

    void onSuccess(File file);

    void onError(Throwable e);
}
