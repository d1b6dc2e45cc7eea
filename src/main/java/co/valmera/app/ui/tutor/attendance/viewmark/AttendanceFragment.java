/*
 * The host activity hands over each loaded list through setAttendanceList, which copies the rows
 * and records every student's presence as it was loaded. The adapter shares the same row objects,
 * so checkbox taps change them in place. When the tutor submits, the host reads
 * getAttendanceToMark for a first marking or getAttendanceToUpdate for a change. Both build
 * studentId and isPresent objects. Pull to refresh only asks the host, through Listener, to load
 * again; the fragment fetches nothing itself.
 */
package co.valmera.app.ui.tutor.attendance.viewmark;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;

import app.common.AppConstants;
import co.valmera.app.data.model.attendance.AttendanceItem;
import co.valmera.stdy.R;

/**
 * The student list of the tutor's attendance screen: one row per student with a present
 * checkbox. In mark mode every row is sent; in update mode only the rows whose presence changed
 * since the list was loaded. Without edit permission the checkboxes are read-only.
 */
public class AttendanceFragment extends Fragment {

    public static final String TAG = AttendanceFragment.class.getSimpleName();

    private static final String ARG_CAN_EDIT = "ARG_CAN_EDIT";
    private static final String ARG_BATCH_ID = "ARG_BATCH_ID";
    private static final String ARG_TIMING_ID = "ARG_TIMING_ID";

    /**
     * The host screen: asked to load the list again when the user pulls to refresh.
     */
    public interface Listener {
        void reloadAttendance();
    }

    /**
     * The one list of rows: the adapter is built on it and handed it again on each load, and it is
     * cleared and refilled in place rather than replaced.
     */
    private final ArrayList<AttendanceItem> attendanceItems = new ArrayList<>();
    /** Presence of each student as loaded, to find the changed rows in update mode. */
    private final HashMap<Integer, Integer> loadedPresence = new HashMap<>();
    private MarkAttendanceAdapter adapter;
    private SwipeRefreshLayout swipeRefresh;
    private TextView emptyView;
    /**
     * True only while a non-empty list is shown and no reload has started since.
     */
    private boolean attendanceLoaded;
    private Listener listener;

    public static AttendanceFragment newInstance(boolean canEdit, int batchId, int timingId) {
        AttendanceFragment fragment = new AttendanceFragment();
        Bundle args = new Bundle();
        args.putBoolean(ARG_CAN_EDIT, canEdit);
        args.putInt(ARG_BATCH_ID, batchId);
        args.putInt(ARG_TIMING_ID, timingId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Missing arguments or a missing flag leave the list read-only.
        boolean canEdit = getArguments() != null && getArguments().getBoolean(ARG_CAN_EDIT, false);
        // Built in onCreate, before any view exists; rows set before this are picked up because
        // the adapter copies attendanceItems when it is built.
        adapter = new MarkAttendanceAdapter(attendanceItems, canEdit);
        // The host becomes the listener only if it implements Listener; otherwise a pull only
        // hides the spinner.
        if (getActivity() instanceof Listener) {
            listener = (Listener) getActivity();
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_mark_attendance, container, false);
        RecyclerView recyclerView = view.findViewById(R.id.rv_attendance);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(adapter);
        emptyView = view.findViewById(R.id.tv_empty);
        swipeRefresh = view.findViewById(R.id.swipe_refresh);
        swipeRefresh.setOnRefreshListener(() -> {
            // The spinner is hidden at once, so the fragment shows no progress while the host
            // reloads.
            swipeRefresh.setRefreshing(false);
            if (listener != null) {
                listener.reloadAttendance();
            }
        });
        // The list may have been set before the view existed, so the empty text is brought up to
        // date here.
        updateEmptyView();
        return view;
    }

    /**
     * Shows a freshly loaded list; markMode tells whether it is the date's first marking.
     */
    public void setAttendanceList(ArrayList<AttendanceItem> items, boolean markMode) {
        attendanceItems.clear();
        // Cleared together with the rows, so the presences of a previous list never count as
        // loaded ones.
        loadedPresence.clear();
        if (items != null) {
            attendanceItems.addAll(items);
            for (AttendanceItem item : items) {
                // If two rows share a student id, the later row's presence is the one remembered.
                loadedPresence.put(item.getStudentId(), item.getIsPresent());
            }
        }
        // An empty or null list counts as not loaded.
        attendanceLoaded = !attendanceItems.isEmpty();
        if (adapter != null) {
            // Handing the list over again resets the adapter's search filter and redraws every
            // row.
            adapter.setItems(attendanceItems);
        }
        updateEmptyView();
    }

    /**
     * A reload is under way: the shown rows are stale until the next list arrives.
     */
    public void refreshList() {
        // Only the flag changes; the rows and the remembered presences stay until the next
        // setAttendanceList.
        attendanceLoaded = false;
    }

    public boolean isAttendanceLoaded() {
        return attendanceLoaded;
    }

    /**
     * The live list, not a copy, so changes made by the caller show in the fragment.
     */
    public ArrayList<AttendanceItem> getAttendanceItems() {
        return attendanceItems;
    }

    public MarkAttendanceAdapter getAdapter() {
        return adapter;
    }

    /**
     * Every student's presence, for the first marking.
     */
    public JsonArray getAttendanceToMark() {
        JsonArray array = new JsonArray();
        // All rows are sent, including those hidden by the adapter's search, since this list is
        // never filtered.
        for (AttendanceItem item : attendanceItems) {
            array.add(toJson(item));
        }
        return array;
    }

    /**
     * Only the students whose presence changed since the list was loaded.
     */
    public JsonArray getAttendanceToUpdate() {
        JsonArray array = new JsonArray();
        for (AttendanceItem item : attendanceItems) {
            Integer loaded = loadedPresence.get(item.getStudentId());
            // A student missing from the loaded map counts as changed. A student loaded as present
            // and then unchecked is sent, but one checked again before submitting is not.
            if (loaded == null || loaded != item.getIsPresent()) {
                array.add(toJson(item));
            }
        }
        return array;
    }

    private JsonObject toJson(AttendanceItem item) {
        JsonObject object = new JsonObject();
        object.addProperty("studentId", item.getStudentId());
        // Any value other than YES goes out as NO, so only those two values are ever sent.
        object.addProperty("isPresent", item.getIsPresent() == AppConstants.YesNo.YES.getValue()
                ? AppConstants.YesNo.YES.getValue() : AppConstants.YesNo.NO.getValue());
        return object;
    }

    private void updateEmptyView() {
        if (emptyView != null) {
            emptyView.setVisibility(attendanceItems.isEmpty() ? View.VISIBLE : View.GONE);
        }
    }
}
