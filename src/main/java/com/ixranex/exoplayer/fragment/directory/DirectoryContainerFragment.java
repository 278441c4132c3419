package com.ixranex.exoplayer.fragment.directory;

import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixranex.playtube.player.R;

import me.yokeyword.fragmentation.SupportFragment;

/**
 * The file-browser tab: holds the stack of DirectoryPickers, starting at the external storage
 * root. Opening a folder stacks a picker here and back takes it off again.
 */
public class DirectoryContainerFragment extends SupportFragment {
    public static DirectoryContainerFragment newInstance() {
        Bundle args = new Bundle();
        DirectoryContainerFragment fragment = new DirectoryContainerFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the view to the container
        // itself.
        return inflater.inflate(R.layout.fragment_directory_container, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // A picker restored with the fragment state is kept rather than stacked again.
        if (findChildFragment(DirectoryPicker.class) == null) {
            // Only this picker is root, so back on the storage root goes to the activity instead
            // of popping the last picker. Without storage permission it lists as empty.
            loadRootFragment(R.id.directory_container,
                    DirectoryPicker.newInstance(Environment.getExternalStorageDirectory(), true));
        }
    }
}
