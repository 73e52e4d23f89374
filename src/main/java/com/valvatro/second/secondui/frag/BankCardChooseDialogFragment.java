/*
 * Lets the user pick one bank card from a sheet at the bottom of the screen. newInstanse copies
 * the given cards into an ArrayList kept in the arguments, and onCreateView reads that list back
 * and binds it to the adapter. A tap runs choose, which updates the check flag on every card and
 * passes the chosen card, with the whole list, to the hosting WithdrawalActivity.
 */
package com.valvatro.second.secondui.frag;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.valvatro.second.R;
import com.valvatro.second.secondui.activity.my.wallet.WithdrawalActivity;
import com.valvatro.second.secondui.adapter.BankCardChooseAdapter;
import com.valvatro.second.secondui.bean.wallet.BankCardListBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择提现银行卡：从底部弹出已绑定的银行卡列表，当前选中的一张打勾。点选一张后把它标为选中，
 * 交给提现页面（WithdrawalActivity.setData）并关闭。
 */
public class BankCardChooseDialogFragment extends DialogFragment {

    private List<BankCardListBean.DataBean> mCards;

    public static BankCardChooseDialogFragment newInstanse(List<BankCardListBean.DataBean> cards) {
        BankCardChooseDialogFragment fragment = new BankCardChooseDialogFragment();
        Bundle bundle = new Bundle();
        // The copy is needed because putSerializable takes a Serializable and a general List is
        // not one; the card elements must be serializable too for the bundle to be saved.
        bundle.putSerializable("cards", new ArrayList<>(cards));
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        // The dialog or its window can be absent, so both are checked before the window is sized
        // to full width and docked at the bottom.
        if (dialog != null && dialog.getWindow() != null) {
            Window window = dialog.getWindow();
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            window.setGravity(Gravity.BOTTOM);
        }
    }

    @SuppressWarnings("unchecked")
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_bank_card_choose, container, false);
        // Requires the arguments set by newInstanse; without them this line throws a
        // NullPointerException.
        mCards = (List<BankCardListBean.DataBean>) getArguments().getSerializable("cards");

        RecyclerView rv = view.findViewById(R.id.rv_bank_card_choose);
        rv.setLayoutManager(new LinearLayoutManager(getContext()));
        BankCardChooseAdapter adapter = new BankCardChooseAdapter(mCards);
        adapter.bindToRecyclerView(rv);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View v, int position) {
                choose(position);
            }
        });

        view.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        return view;
    }

    private void choose(int position) {
        // Clearing every other card's flag keeps exactly one card checked: for cards A, B and C at
        // position 1, only B ends up checked.
        for (int i = 0; i < mCards.size(); i++) {
            mCards.get(i).setCheck(i == position);
        }
        // With any other host the flags still change, but no screen receives the choice.
        if (getActivity() instanceof WithdrawalActivity) {
            ((WithdrawalActivity) getActivity()).setData(mCards.get(position), mCards);
        }
        dismiss();
    }
}
