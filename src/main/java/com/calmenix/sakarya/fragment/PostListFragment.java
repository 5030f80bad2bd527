/*
 * Base fragment for post lists backed by Firebase queries, with each subclass supplying getQuery.
 * onCreateView inflates the list and takes the database root, which onActivityCreated needs to
 * pick one of two paths from the query's URL. Subject queries, and group queries under users, go
 * straight into a PostAdapter. Other queries under users first load the student's request record
 * through StudentLoadListener, which fills the three status lists and then calls bindAdapter to
 * attach a StatusPostAdapter. The requested, accepted and rejected strings hold comma-joined post
 * keys, which updateStatus edits and writes back.
 */
package com.calmenix.sakarya.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.calmenix.sakarya.MainActivity;
import com.calmenix.sakarya.R;
import com.calmenix.sakarya.models.Post;
import com.calmenix.sakarya.models.RequestStatus;
import com.calmenix.sakarya.viewholder.PostViewHolder;
import com.firebase.ui.database.FirebaseRecyclerAdapter;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.Query;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class PostListFragment extends Fragment {
    /**
     * Comma-joined keys of accepted posts, set by StudentLoadListener and edited by updateStatus.
     */
    String accepted;
    private FirebaseRecyclerAdapter<Post, PostViewHolder> adapter;
    DatabaseReference database;
    private LinearLayoutManager layoutManager;
    private RecyclerView recyclerView;
    /**
     * Comma-joined keys of rejected posts, loaded and rewritten in the same way as accepted.
     */
    String rejected;
    /**
     * Comma-joined keys of requested posts; updateStatus removes keys from it but never adds them.
     */
    String requested;
    /**
     * Entries split from requested by StudentLoadListener and read by getPostStatus.
     */
    List<String> requestedList;
    /**
     * Student whose record is loaded and updated, taken from MainActivity's topic.
     */
    String studentName;

    public abstract Query getQuery(DatabaseReference databaseReference);

    List<String> rejectedList;

    List<String> acceptedList;

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        super.onCreateView(layoutInflater, viewGroup, bundle);
        View rootView = layoutInflater.inflate(R.layout.fragment_all_posts, viewGroup, false);
        this.database = FirebaseDatabase.getInstance().getReference();
        this.recyclerView = (RecyclerView) rootView.findViewById(R.id.messages_list);
        this.recyclerView.setHasFixedSize(true);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle bundle) {
        super.onActivityCreated(bundle);
        this.layoutManager = new LinearLayoutManager(getActivity());
        // Reverse layout together with stack-from-end puts the query's last items at the top, e.g.
        // the highest starCount first for queries ordered by it.
        this.layoutManager.setReverseLayout(true);
        this.layoutManager.setStackFromEnd(true);
        this.recyclerView.setLayoutManager(this.layoutManager);
        // The lists are created before the query is examined, because StudentLoadListener adds to
        // them when the record arrives.
        this.requestedList = new ArrayList<>();
        this.rejectedList = new ArrayList<>();
        this.acceptedList = new ArrayList<>();
        Query query = getQuery(this.database);
        if (query != null) {
            String firebaseRef = query.getRef().toString();
            String topic = null;
            // For subject queries, index 4 of the "/"-split URL is the subject: the split gives
            // the scheme, an empty string, the host, "subjects", and then the subject.
            // MainActivity gets it with spaces restored, while topic keeps the encoded form for
            // the lesson match below.
            if (firebaseRef.contains("https://school-db.example/subjects/")) {
                String[] segments = firebaseRef.split("/");
                MainActivity.setTopic(segments[4].replace("%20", " "));
                topic = segments[4];
            }
            // Every query outside users, and any query whose URL contains "group", takes this
            // branch; groupMode is true only in the second case.
            if (!firebaseRef.contains("https://school-db.example/users/") || firebaseRef.contains("group")) {
                boolean groupMode = firebaseRef.contains("group");
                String[] lessonNames = new String[]{""};
                String[] usernames = new String[1];
                String[] groupNames = new String[1];
                String username = MainActivity.getUsername();
                try {
                    List<String> lessons = MainActivity.getLessons();
                    for (int i = 0; i < lessons.size(); i++) {
                        // topic stays null for non-subject queries, and contains(null) throws; the
                        // catch then sets both names to null.
                        if (lessons.get(i).contains(topic)) {
                            // The group name follows the comma in a lesson entry
                            groupNames[0] = lessons.get(i).toString().split(",")[1];
                            usernames[0] = username;
                            break;
                        }
                    }
                } catch (Exception e) {
                    groupNames[0] = null;
                    usernames[0] = null;
                }
                this.adapter = new PostAdapter(this, Post.class, R.layout.item_post, PostViewHolder.class, query, groupMode, usernames, groupNames, lessonNames);
                this.recyclerView.setAdapter(this.adapter);
                return;
            }
            // The remaining users queries show one student's posts with status controls, and the
            // adapter is attached only after that student's record loads.
            this.studentName = MainActivity.getTopic();
            loadStudentPosts(this.studentName, query);
        }
    }

    // 1 = rejected, 2 = requested, 3 = accepted, 0 = none of them
    int getPostStatus(String key) {
        // The lists are checked in a fixed order, so a key found in several lists takes the last
        // match: accepted over requested over rejected. Matching uses contains, so a key that is a
        // substring of a stored entry also matches; when nothing matches, status stays 0.
        int status = 0;
        try {
            for (int i = 0; i < this.rejectedList.size(); i++) {
                if (this.rejectedList.get(i).toString().contains(key)) {
                    status = 1;
                }
            }
            for (int i = 0; i < this.requestedList.size(); i++) {
                if (this.requestedList.get(i).toString().contains(key)) {
                    status = 2;
                }
            }
            for (int i = 0; i < this.acceptedList.size(); i++) {
                if (this.acceptedList.get(i).toString().contains(key)) {
                    status = 3;
                }
            }
        } catch (Exception e) {
        }
        return status;
    }

    /**
     * Called by StudentLoadListener after the status lists are filled, so the getPostStatus
     * lookups in StatusPostAdapter see them.
     */
    void bindAdapter(Query query) {
        this.adapter = new StatusPostAdapter(this, Post.class, R.layout.item_post, PostViewHolder.class, query);
        this.recyclerView.setAdapter(this.adapter);
    }

    /**
     * Stored keys carry a leading comma, so the key is prefixed before it is cut from one string
     * and appended to another: 1 moves requested to accepted, 2 moves rejected to accepted, and 3
     * moves accepted to rejected. Example: requested ",a,b" with key "b" and status 1 becomes
     * ",a", and accepted gains ",b".
     */
    void updateStatus(int status, String postKey, String student) {
        DatabaseReference reference = FirebaseDatabase.getInstance().getReference();
        if (status == 1) {
            postKey = "," + postKey;
            this.requested = this.requested.replace(postKey, "");
            this.accepted += postKey;
        } else if (status == 2) {
            postKey = "," + postKey;
            this.rejected = this.rejected.replace(postKey, "");
            this.accepted += postKey;
        } else if (status == 3) {
            postKey = "," + postKey;
            this.accepted = this.accepted.replace(postKey, "");
            this.rejected += postKey;
        }
        Map hashMap = new HashMap();
        // A single path key writes all three strings for this student in one updateChildren call.
        hashMap.put("/students/" + student, new RequestStatus(this.accepted, this.rejected, this.requested).toMap());
        reference.updateChildren(hashMap);
    }

    private void loadStudentPosts(String name, Query query) {
        DatabaseReference reference = FirebaseDatabase.getInstance().getReference();
        // Restores spaces encoded in the topic so the name matches the child under students.
        name = name.replace("%20", " ");
        reference.child("students").child(name).addListenerForSingleValueEvent(new StudentLoadListener(this, query));
    }

    void runStarTransaction(DatabaseReference databaseReference) {
        databaseReference.runTransaction(new StarTransactionHandler(this));
    }

    void runResetTransaction(DatabaseReference databaseReference) {
        databaseReference.runTransaction(new ResetStarTransactionHandler(this));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (this.adapter != null) {
            // cleanup detaches the adapter's database listener when the fragment is destroyed.
            this.adapter.cleanup();
        }
    }

    public String getUid() {
        // Requires a signed-in user, because getCurrentUser returns null otherwise.
        return FirebaseAuth.getInstance().getCurrentUser().getUid();
    }
}
