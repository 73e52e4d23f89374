/*
 * Builds the chat panel's plugin list from the SDK defaults for the conversation type and drops
 * the FilePlugin and RecognizePlugin entries. It then appends the red packet, sight recording and
 * collection plugins, in that order.
 */
package com.valvatro.second.message.module;

import com.valvatro.second.secondui.redpck.RedPlugin;

import io.rong.imkit.DefaultExtensionModule;
import io.rong.imkit.plugin.IPluginModule;
import io.rong.imkit.widget.provider.FilePlugin;
import io.rong.imlib.model.Conversation;
import io.rong.recognizer.RecognizePlugin;

import java.util.ArrayList;
import java.util.List;

/**
 * 自定义会话
 */

public class MyExtensionModule extends DefaultExtensionModule {
    private RedPlugin redPlugin;

    @Override
    public List<IPluginModule> getPluginModules(Conversation.ConversationType conversationType) {
        List<IPluginModule> pluginModules = super.getPluginModules(conversationType);

        // Matches are gathered first and removed afterwards, because removing from the list inside
        // the for-each loop would throw ConcurrentModificationException.
        List<IPluginModule> removes = new ArrayList<>();

        // 在这里过滤一些不需要显示的插件
        for (IPluginModule module : pluginModules) {
            if (module instanceof FilePlugin || module instanceof RecognizePlugin) {
                removes.add(module);
            }
        }

        if (!removes.isEmpty()) {
            pluginModules.removeAll(removes);
        }

        //添加红包插件
        redPlugin = new RedPlugin();
        pluginModules.add(redPlugin);
        //添加录制sight
        pluginModules.add(new SecondSightPlugin());
        //添加收藏
        pluginModules.add(new CollectionPlugin());
        return pluginModules;
    }
}
