// Stand-in for the RongCloud IM SDK (imkit): a fragment driven by a rong:// Uri, set with setUri, given as the
// argument "RONG_URI", or taken from the hosting activity's intent data. initFragment(uri) runs once the
// view exists (and again when the Uri changes later).
package io.rong.imkit.fragment;

import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

public abstract class UriFragment extends Fragment {
    public static final String RONG_URI = "RONG_URI";
    private Uri mUri;

    public Uri getUri() {
        if (mUri == null) {
            Bundle args = getArguments();
            if (args != null && args.getParcelable(RONG_URI) != null) {
                mUri = args.getParcelable(RONG_URI);
            } else if (getActivity() != null && getActivity().getIntent() != null) {
                mUri = getActivity().getIntent().getData();
            }
        }
        return mUri;
    }

    public void setUri(Uri uri) {
        boolean changed = mUri != null && !mUri.equals(uri);
        mUri = uri;
        if (changed && getView() != null) initFragment(uri);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Uri uri = getUri();
        if (uri != null) initFragment(uri);
    }

    protected abstract void initFragment(Uri uri);

    /** @return whether the back press was used up */
    public boolean onBackPressed() {
        return false;
    }
}
