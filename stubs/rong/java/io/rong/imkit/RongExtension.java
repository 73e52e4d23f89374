// Stand-in for the RongCloud IM SDK (imkit): the chat input bar: a text box with send button, an emoticon
// board, a "+" board of the plugins the extension modules give for the conversation type, a voice toggle (no
// recording in this stand-in), and "@" mentions of group members from the app's IGroupMembersProvider.
// Plugins start activities and ask permissions through it; results come back through the hosting fragment.
package io.rong.imkit;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import io.rong.imkit.plugin.IPluginModule;
import io.rong.imkit.plugin.IPluginRequestPermissionResultCallback;
import io.rong.imkit.utilities.OptionsPopupDialog;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.UserInfo;

public class RongExtension extends LinearLayout {
    private static final String[] EMOTICONS = {
            "\uD83D\uDE00", "\uD83D\uDE01", "\uD83D\uDE02", "\uD83D\uDE03", "\uD83D\uDE04", "\uD83D\uDE05",
            "\uD83D\uDE06", "\uD83D\uDE09", "\uD83D\uDE0A", "\uD83D\uDE0B", "\uD83D\uDE0D", "\uD83D\uDE18",
            "\uD83D\uDE1C", "\uD83D\uDE0E", "\uD83D\uDE0F", "\uD83D\uDE12", "\uD83D\uDE14", "\uD83D\uDE22",
            "\uD83D\uDE2D", "\uD83D\uDE21", "\uD83D\uDE31", "\uD83D\uDC4D", "\uD83D\uDC4F", "\u2764\uFE0F"
    };

    private EditText editText;
    private View sendButton;
    private View voiceToggle;
    private View pluginToggle;
    private View emoticonToggle;
    private TextView voiceInput;
    private ViewGroup board;
    private GridView pluginGrid;
    private GridView emoticonGrid;

    private Fragment fragment;
    private IExtensionClickListener clickListener;
    private Conversation.ConversationType conversationType;
    private String targetId;
    private final List<IPluginModule> plugins = new ArrayList<>();
    private final List<IExtensionModule> attachedModules = new ArrayList<>();
    private final PluginAdapter pluginAdapter = new PluginAdapter();
    /** Members picked through "@" while typing, by user id and inserted name. */
    private final LinkedHashMap<String, String> mentioned = new LinkedHashMap<>();

    public RongExtension(Context context) {
        super(context);
        init();
    }

    public RongExtension(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public RongExtension(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setOrientation(VERTICAL);
        LayoutInflater.from(getContext()).inflate(R.layout.rc_extension_board, this, true);
        editText = findViewById(R.id.rc_edit_text);
        sendButton = findViewById(R.id.rc_send_toggle);
        voiceToggle = findViewById(R.id.rc_voice_toggle);
        pluginToggle = findViewById(R.id.rc_plugin_toggle);
        emoticonToggle = findViewById(R.id.rc_emoticon_toggle);
        voiceInput = findViewById(R.id.rc_audio_input_toggle);
        board = findViewById(R.id.rc_ext_board);
        pluginGrid = findViewById(R.id.rc_ext_plugin_grid);
        emoticonGrid = findViewById(R.id.rc_ext_emoticon_grid);

        pluginGrid.setAdapter(pluginAdapter);
        pluginGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                IPluginModule plugin = plugins.get(position);
                collapseExtension();
                plugin.onClick(fragment, RongExtension.this);
            }
        });
        emoticonGrid.setAdapter(new ArrayAdapter<>(getContext(), R.layout.rc_ext_emoticon_item, R.id.rc_emoticon_text, EMOTICONS));
        emoticonGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                int start = Math.max(editText.getSelectionStart(), 0);
                editText.getText().insert(start, EMOTICONS[position]);
            }
        });

        sendButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                String text = editText.getText().toString();
                if (TextUtils.isEmpty(text.trim())) return;
                if (clickListener != null) clickListener.onSendToggleClick(v, text);
                editText.setText("");
            }
        });
        pluginToggle.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null) clickListener.onPluginToggleClick(v, board);
                boolean open = !(isExtensionExpanded() && pluginGrid.getVisibility() == VISIBLE);
                showBoard(open ? pluginGrid : null);
            }
        });
        emoticonToggle.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null) clickListener.onEmoticonToggleClick(v, board);
                boolean open = !(isExtensionExpanded() && emoticonGrid.getVisibility() == VISIBLE);
                showBoard(open ? emoticonGrid : null);
            }
        });
        voiceToggle.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean toVoice = voiceInput.getVisibility() != VISIBLE;
                voiceInput.setVisibility(toVoice ? VISIBLE : GONE);
                editText.setVisibility(toVoice ? GONE : VISIBLE);
                if (toVoice) {
                    collapseExtension();
                    hideKeyboard();
                }
            }
        });
        voiceInput.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(getContext(), "暂不支持语音消息", Toast.LENGTH_SHORT).show();
            }
        });
        editText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                collapseExtension();
            }
        });
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (count == 1 && s.charAt(start) == '@' && conversationType == Conversation.ConversationType.GROUP) {
                    pickMention(start);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                sendButton.setVisibility(s.length() > 0 ? VISIBLE : GONE);
                pluginToggle.setVisibility(s.length() > 0 ? GONE : VISIBLE);
            }
        });
    }

    private void showBoard(View content) {
        if (content == null) {
            board.setVisibility(GONE);
            return;
        }
        hideKeyboard();
        pluginGrid.setVisibility(content == pluginGrid ? VISIBLE : GONE);
        emoticonGrid.setVisibility(content == emoticonGrid ? VISIBLE : GONE);
        board.setVisibility(VISIBLE);
    }

    private void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }

    /** Asks the app's group-members provider and inserts the picked member's name after the "@". */
    private void pickMention(final int atPosition) {
        RongIM.IGroupMembersProvider provider = RongIM.getInstance().getGroupMembersProvider();
        if (provider == null || targetId == null) return;
        provider.getGroupMembers(targetId, new RongIM.IGroupMemberCallback() {
            @Override
            public void onGetGroupMembersResult(final List<UserInfo> members) {
                if (members == null || members.isEmpty() || getWindowToken() == null) return;
                String[] names = new String[members.size()];
                for (int i = 0; i < names.length; i++) {
                    UserInfo u = members.get(i);
                    names[i] = u.getName() != null ? u.getName() : u.getUserId();
                }
                final String[] shown = names;
                OptionsPopupDialog.newInstance(getContext(), names).setOptionsPopupDialogListener(
                        new OptionsPopupDialog.OnOptionsItemClickedListener() {
                            @Override
                            public void onOptionsItemClicked(int which) {
                                Editable text = editText.getText();
                                int at = Math.min(atPosition + 1, text.length());
                                text.insert(at, shown[which] + " ");
                                mentioned.put(members.get(which).getUserId(), shown[which]);
                            }
                        }).show();
            }
        });
    }

    /** The ids of members mentioned by "@name" that are still in the given text; clears the record. */
    public List<String> takeMentionedUserIds(String text) {
        List<String> ids = new ArrayList<>();
        for (java.util.Map.Entry<String, String> e : mentioned.entrySet()) {
            if (text != null && text.contains("@" + e.getValue())) ids.add(e.getKey());
        }
        mentioned.clear();
        return ids;
    }

    // ------------------------------------------------------------------ set-up by the conversation view

    public void setFragment(Fragment fragment) {
        this.fragment = fragment;
    }

    public Fragment getFragment() {
        return fragment;
    }

    public void setExtensionClickListener(IExtensionClickListener listener) {
        this.clickListener = listener;
    }

    /** Loads the plugins every registered extension module gives for this conversation type. */
    public void setConversation(Conversation.ConversationType type, String targetId) {
        for (IExtensionModule m : attachedModules) m.onDetachedFromExtension();
        attachedModules.clear();
        this.conversationType = type;
        this.targetId = targetId;
        plugins.clear();
        for (IExtensionModule module : new ArrayList<>(RongExtensionManager.getInstance().getExtensionModules())) {
            module.onAttachedToExtension(this);
            attachedModules.add(module);
            List<IPluginModule> list = module.getPluginModules(type);
            if (list != null) plugins.addAll(list);
        }
        pluginAdapter.notifyDataSetChanged();
    }

    public void onDestroy() {
        for (IExtensionModule m : attachedModules) m.onDetachedFromExtension();
        attachedModules.clear();
    }

    public Conversation.ConversationType getConversationType() {
        return conversationType;
    }

    public String getTargetId() {
        return targetId;
    }

    public EditText getInputEditText() {
        return editText;
    }

    public boolean isExtensionExpanded() {
        return board.getVisibility() == VISIBLE;
    }

    public void collapseExtension() {
        board.setVisibility(GONE);
    }

    public void addPlugin(IPluginModule plugin) {
        if (plugin == null || plugins.contains(plugin)) return;
        plugins.add(plugin);
        pluginAdapter.notifyDataSetChanged();
    }

    public void removePlugin(IPluginModule plugin) {
        plugins.remove(plugin);
        pluginAdapter.notifyDataSetChanged();
    }

    public List<IPluginModule> getPluginModules() {
        return plugins;
    }

    // ------------------------------------------------------------------ plugin results

    private int encode(int requestCode, IPluginModule plugin) {
        int index = plugins.indexOf(plugin);
        if (index < 0) {
            plugins.add(plugin);
            pluginAdapter.notifyDataSetChanged();
            index = plugins.size() - 1;
        }
        if ((requestCode & 0xffffff00) != 0) {
            throw new IllegalArgumentException("requestCode must be less than 256");
        }
        return ((index + 1) << 8) + (requestCode & 0xff);
    }

    /** Starts an activity whose result goes to plugin.onActivityResult (requestCode below 256). */
    public void startActivityForPluginResult(Intent intent, int requestCode, IPluginModule plugin) {
        fragment.startActivityForResult(intent, encode(requestCode, plugin));
    }

    /** Called by the hosting fragment with every activity result; true when it belonged to a plugin. */
    public boolean onActivityPluginResult(int requestCode, int resultCode, Intent data) {
        int index = (requestCode >> 8) - 1;
        if (index < 0 || index >= plugins.size()) return false;
        plugins.get(index).onActivityResult(requestCode & 0xff, resultCode, data);
        return true;
    }

    /** Asks for permissions; the answer goes to the plugin if it is an IPluginRequestPermissionResultCallback. */
    public void requestPermissionForPluginResult(String[] permissions, int requestCode, IPluginModule plugin) {
        fragment.requestPermissions(permissions, encode(requestCode, plugin));
    }

    /** Called by the hosting fragment with every permission answer; true when a plugin took it. */
    public boolean onRequestPermissionResult(int requestCode, String[] permissions, int[] grantResults) {
        int index = (requestCode >> 8) - 1;
        if (index < 0 || index >= plugins.size()) return false;
        IPluginModule plugin = plugins.get(index);
        if (plugin instanceof IPluginRequestPermissionResultCallback) {
            return ((IPluginRequestPermissionResultCallback) plugin).onRequestPermissionResult(fragment, this,
                    requestCode & 0xff, permissions, grantResults);
        }
        return false;
    }

    /** Tells the user which permissions are missing, with a way to the app's settings. */
    public void showRequestPermissionFailedAlter(String content) {
        final Context context = getContext();
        new AlertDialog.Builder(context)
                .setMessage(content)
                .setPositiveButton("设置", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                Uri.fromParts("package", context.getPackageName(), null));
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent);
                    }
                })
                .setNegativeButton("取消", null)
                .show();
    }

    /** Hands picked pictures and videos to the conversation view. */
    public void onImageResult(LinkedHashMap<String, Integer> selectedMedias, boolean isFullImage) {
        if (clickListener != null) clickListener.onImageResult(selectedMedias, isFullImage);
    }

    private final class PluginAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return plugins.size();
        }

        @Override
        public Object getItem(int position) {
            return plugins.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View v = convertView != null ? convertView
                    : LayoutInflater.from(getContext()).inflate(R.layout.rc_ext_plugin_item, parent, false);
            IPluginModule plugin = plugins.get(position);
            ((ImageView) v.findViewById(R.id.rc_ext_plugin_icon)).setImageDrawable(plugin.obtainDrawable(getContext()));
            ((TextView) v.findViewById(R.id.rc_ext_plugin_title)).setText(plugin.obtainTitle(getContext()));
            return v;
        }
    }
}
