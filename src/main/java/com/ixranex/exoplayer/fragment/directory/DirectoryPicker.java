package com.ixranex.exoplayer.fragment.directory;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixranex.exoplayer.adapter.FileAdapter;
import com.ixranex.playtube.player.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import me.yokeyword.fragmentation.SupportFragment;

/**
 * Lists one folder: its folders first, then its files, each group by name; hidden entries are left
 * out. A folder opens in a new picker on top of this one, back returns to the folder above, and a
 * file goes to the activity's DirectoryListener.
 */
public class DirectoryPicker extends SupportFragment {

    public interface DirectoryListener {
        void onFileSelected(File file);
    }

    private File directory;

    /**
     * The first picker of a browser has no folder above it, so back is left to the activity.
     */
    private boolean root;

    private DirectoryListener listener;

    public static DirectoryPicker newInstance(File directory, boolean root) {
        Bundle args = new Bundle();
        // Stored as a path string so the picker can be rebuilt from its arguments alone.
        args.putString("KEY_DIRECTORY", directory.getAbsolutePath());
        args.putBoolean("KEY_ROOT", root);
        DirectoryPicker fragment = new DirectoryPicker();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Without a listening activity, files are shown but picking one does nothing.
        if (context instanceof DirectoryListener) {
            listener = (DirectoryListener) context;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_directory, container, false);
        directory = new File(getArguments().getString("KEY_DIRECTORY"));
        root = getArguments().getBoolean("KEY_ROOT");

        TextView title = view.findViewById(R.id.title);
        title.setText(directory.getAbsolutePath());

        // Only pickers above the root get an up arrow, and it acts like the back key.
        if (!root) {
            Toolbar toolbar = view.findViewById(R.id.toolbar);
            toolbar.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp);
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressedSupport();
                }
            });
        }

        // Listing runs on the main thread as part of creating the view, so a very large folder
        // delays it.
        List<File> files = listFiles(directory);
        view.findViewById(R.id.no_result_text).setVisibility(files.isEmpty() ? View.VISIBLE : View.GONE);

        final FileAdapter adapter = new FileAdapter(_mActivity, files);
        // Set before the RecyclerView creates any holder, since holders keep the listener they got.
        adapter.setItemClickListener(new FileAdapter.ItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                // A click can arrive while the holder has no adapter position, for example after
                // its item is removed; it is ignored.
                if (position == RecyclerView.NO_POSITION) {
                    return;
                }
                File file = adapter.getFile(position);
                if (file.isDirectory()) {
                    // The folder opens in a new non-root picker on top; this one stays below for
                    // back.
                    start(DirectoryPicker.newInstance(file, false));
                } else if (listener != null) {
                    listener.onFileSelected(file);
                }
            }
        });

        RecyclerView recyclerView = view.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(_mActivity));
        recyclerView.setAdapter(adapter);

        return view;
    }

    /**
     * An unreadable folder (no storage permission, or not a folder) lists as empty.
     */
    private static List<File> listFiles(File directory) {
        List<File> files = new ArrayList<>();
        File[] entries = directory.listFiles();
        if (entries != null) {
            for (File entry : entries) {
                // Names starting with a dot are hidden entries and are left out.
                if (!entry.getName().startsWith(".")) {
                    files.add(entry);
                }
            }
        }
        Collections.sort(files, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                // Folders sort before files, then by name ignoring case. Example: folder "music",
                // files "b.mp4" and "A.mp4" give music, A.mp4, b.mp4.
                if (a.isDirectory() != b.isDirectory()) {
                    return a.isDirectory() ? -1 : 1;
                }
                return a.getName().compareToIgnoreCase(b.getName());
            }
        });
        return files;
    }

    @Override
    public boolean onBackPressedSupport() {
        // False hands back to the activity, since there is no picker below the root.
        if (root) {
            return false;
        }
        // Removes this picker and shows the folder above it.
        pop();
        return true;
    }
}
