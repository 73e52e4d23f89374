// Stand-in for the RongCloud IM SDK (imkit): the actions a long press on a message offers (built-in: copy
// text), and the menu that shows them.
package io.rong.imkit;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import io.rong.imkit.model.UIMessage;
import io.rong.imkit.utilities.OptionsPopupDialog;
import io.rong.imkit.widget.provider.MessageItemLongClickAction;
import io.rong.message.TextMessage;

public class RongMessageItemLongClickActionManager {
    private static final RongMessageItemLongClickActionManager INSTANCE = new RongMessageItemLongClickActionManager();
    private final List<MessageItemLongClickAction> actions = new ArrayList<>();

    private RongMessageItemLongClickActionManager() {
        // The only built-in action in this stub is copy, offered for text messages. The IMKit
        // class registers more built-in long-press actions by default, such as delete and recall.
        actions.add(new MessageItemLongClickAction.Builder()
                .title("复制")
                .showFilter(new MessageItemLongClickAction.Filter() {
                    @Override
                    public boolean filter(UIMessage message) {
                        return message.getContent() instanceof TextMessage;
                    }
                })
                .actionListener(new MessageItemLongClickAction.MessageItemLongClickListener() {
                    @Override
                    public boolean onMessageItemLongClick(Context context, UIMessage message) {
                        ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                        if (cm != null) {
                            cm.setPrimaryClip(ClipData.newPlainText("text", ((TextMessage) message.getContent()).getContent()));
                        }
                        return true;
                    }
                }).build());
    }

    public static RongMessageItemLongClickActionManager getInstance() {
        return INSTANCE;
    }

    public void addMessageItemLongClickAction(MessageItemLongClickAction action) {
        addMessageItemLongClickAction(action, actions.size());
    }

    /** Inserts the action at index (clamped to the list). */
    public void addMessageItemLongClickAction(MessageItemLongClickAction action, int index) {
        if (action == null) return;
        actions.remove(action);
        actions.add(Math.max(0, Math.min(index, actions.size())), action);
    }

    public void removeMessageItemLongClickAction(MessageItemLongClickAction action) {
        actions.remove(action);
    }

    public List<MessageItemLongClickAction> getMessageItemLongClickActions() {
        return actions;
    }

    /** Shows the actions that apply to the message; a pick runs its listener. */
    public void showActions(final Context context, final UIMessage message) {
        final List<MessageItemLongClickAction> shown = new ArrayList<>();
        for (MessageItemLongClickAction a : actions) {
            if (a.filter(message)) shown.add(a);
        }
        if (shown.isEmpty()) return;
        String[] titles = new String[shown.size()];
        for (int i = 0; i < titles.length; i++) titles[i] = shown.get(i).getTitle(context);
        OptionsPopupDialog.newInstance(context, titles).setOptionsPopupDialogListener(
                new OptionsPopupDialog.OnOptionsItemClickedListener() {
                    @Override
                    public void onOptionsItemClicked(int which) {
                        MessageItemLongClickAction.MessageItemLongClickListener l = shown.get(which).getListener();
                        if (l != null) l.onMessageItemLongClick(context, message);
                    }
                }).show();
    }
}
