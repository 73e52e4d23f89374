/*
 * Bottom sheet offering two kinds of ad to create. Tapping the link or picture option pushes the
 * matching create fragment into a ToolbarContentActivity under its title, and every click
 * dismisses the sheet afterwards.
 */
package com.valvatro.second.secondui.frag.ad.union;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.BottomSheetDialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.valvatro.second.R;
import com.valvatro.second.secondui.base.ToolbarContentActivity;

public class ActionSelectionFragment extends BottomSheetDialogFragment implements View.OnClickListener {

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_action_selection, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        view.findViewById(R.id.tv_link_adv).setOnClickListener(this);
        view.findViewById(R.id.tv_picture_adv).setOnClickListener(this);
        view.findViewById(R.id.iv_close_action).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_link_adv:
                ToolbarContentActivity.push(this, "链接广告", CreateLinkPosterFragment.class.getName(), null);
                break;
            case R.id.tv_picture_adv:
                ToolbarContentActivity.push(this, "图文广告", CreatePicturePosterFragment.class.getName(), null);
                break;
            default:
                break;
        }
        // Runs for all three registered views, so the close icon needs no case of its own; for the
        // two ad options the sheet is dismissed after the push has been started.
        dismiss();
    }
}
