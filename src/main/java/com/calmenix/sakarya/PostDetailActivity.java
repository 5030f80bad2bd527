/*
 * Shows one post stored at subjects/<subject>/<lesson>/<postKey> and its comments stored at
 * post-comments/<postKey>. onStart attaches a PostDetailLoadListener and creates a CommentAdapter,
 * which registers its own child listener; onStop removes both, so they are paired per start and
 * stop. showCommentInput, hideCommentInput and setListeners toggle and wire the comment controls.
 * postComment reads users/<uid> once and hands the result to CommentSendListener. An image chosen
 * through pickImage is kept in postImage.
 */
package com.calmenix.sakarya;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calmenix.sakarya.models.Comment;
import com.google.firebase.database.ChildEventListener;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class PostDetailActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Callers must use these keys for the extras. Only EXTRA_POST_KEY is checked, while the
     * subject and lesson go straight into the post path.
     */
    public static final String EXTRA_POST_KEY = "post_key";
    public static final String EXTRA_POST_LESSON = "post_les";
    public static final String EXTRA_POST_SUBJECT = "post_sub";
    public static final String EXTRA_POST_AUTHOR = "post_usernam";

    public static final String EXTRA_POST_GNAME = "post_groupname";

    private DatabaseReference postRef;
    DatabaseReference commentsRef;
    private ValueEventListener postListener;
    private String postKey;
    private String lesson;
    private String subject;
    private CommentAdapter commentAdapter;
    TextView authorView;
    TextView titleView;
    TextView bodyView;
    EditText commentInput;
    String author;
    private Button commentButton;
    String group;
    Bitmap postImage;
    Button imageButton;

    private RecyclerView commentList;
    String deadline = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_post_detail);

        // Get post key from intent
        postKey = getIntent().getStringExtra(EXTRA_POST_KEY);
        lesson = getIntent().getStringExtra(EXTRA_POST_LESSON);
        subject = getIntent().getStringExtra(EXTRA_POST_SUBJECT);
        author = getIntent().getStringExtra(EXTRA_POST_AUTHOR);
        group = getIntent().getStringExtra(EXTRA_POST_GNAME);

        // Without a key there is nothing to load, so the screen fails immediately.
        if (postKey == null) {
            throw new IllegalArgumentException("Must pass EXTRA_POST_KEY");
        }

        // Comments are keyed by postKey alone, so they are found regardless of the post's subject
        // and lesson.
        postRef = FirebaseDatabase.getInstance().getReference()
                .child("subjects").child(subject).child(lesson).child(postKey);
        commentsRef = FirebaseDatabase.getInstance().getReference()
                .child("post-comments").child(postKey);

        authorView = (TextView) findViewById(R.id.post_author);
        titleView = (TextView) findViewById(R.id.post_title);
        bodyView = (TextView) findViewById(R.id.post_body);
        commentInput = (EditText) findViewById(R.id.field_comment_text);
        commentButton = (Button) findViewById(R.id.button_post_comment);
        imageButton = (Button) findViewById(R.id.button_post_image);
        commentList = (RecyclerView) findViewById(R.id.recycler_comments);

        commentList.setLayoutManager(new LinearLayoutManager(this));
    }

    @Override
    public void onStart() {
        super.onStart();

        // Add value event listener to the post
        ValueEventListener postListener = new PostDetailLoadListener(this);
        postRef.addValueEventListener(postListener);

        // Keep copy of post listener so we can remove it when app stops
        this.postListener = postListener;

        // Listen for comments
        commentAdapter = new CommentAdapter(this, commentsRef);
        // Each start creates a fresh adapter that registers its own child listener. stopListening
        // in onStop removes it, so there is one listener per visible period.
        commentList.setAdapter(commentAdapter);
    }

    /**
     * The comment box, send button and image button are always shown and hidden together.
     */
    final void showCommentInput(){
        commentInput.setVisibility(View.VISIBLE);
        commentButton.setVisibility(View.VISIBLE);
        imageButton.setVisibility(View.VISIBLE);
    }
    final void hideCommentInput(){
        commentInput.setVisibility(View.INVISIBLE);
        commentButton.setVisibility(View.INVISIBLE);
        imageButton.setVisibility(View.INVISIBLE);
    }
    final void setListeners(){
        // The send button goes to SendCommentClickListener, not to this activity's onClick.
        commentButton.setOnClickListener(new SendCommentClickListener(this));
        try {
            imageButton.setOnClickListener(new PostDetailActionListener(this));
        }catch (Exception ex){

        }
    }


    @Override
    public void onStop() {
        super.onStop();

        // Remove post value event listener
        if (postListener != null) {
            postRef.removeEventListener(postListener);
        }

        // Clean up comments listener
        commentAdapter.stopListening();
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.button_post_comment) {
            // Passing null keeps the user's own name on the comment.
            postComment(null);
        }
    }

    void pickImage() {
        // Create an Intent with action as ACTION_GET_CONTENT
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        // Launching the Intent
        startActivityForResult(Intent.createChooser(intent, "Select Picture"), 100);
    }
    /**
     * Request code 100 matches the one pickImage sends, and the bitmap is kept in postImage. The
     * path lookup's result is not used.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Result code is RESULT_OK only if the user selects an Image
        if (resultCode == Activity.RESULT_OK)
            switch (requestCode) {
                case 100:
                    //data.getData return the content URI for the selected Image
                    Uri selectedImage = data.getData();
                    if (selectedImage != null) {
                        getPathFromUri(selectedImage);
                        try {
                            postImage = MediaStore.Images.Media.getBitmap(getContentResolver(), selectedImage);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }

                    }
                    break;
            }
    }
    /**
     * Returns the DATA column of the first row. It returns null when there is no such column or no
     * row, and the cursor is always closed.
     */
    public String getPathFromUri(Uri uri) {
        String path = null;

        String[] projection = { MediaStore.Images.Media.DATA};
        Cursor cursor = getContentResolver().query(uri, projection, null, null, null);
        // A provider may answer with no cursor, or with one that lacks the path column.
        if (cursor == null) {
            return null;
        }
        try {
            int columnIndex = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
            if (columnIndex >= 0 && cursor.moveToFirst()) {
                path = cursor.getString(columnIndex);
            }
        } finally {
            cursor.close();
        }
        return path;
    }
    /**
     * Compresses to JPEG at quality 70.
     */
    public byte[] bitmapToBytes(Bitmap b){
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        b.compress(Bitmap.CompressFormat.JPEG, 70, stream);
        return stream.toByteArray();
    }
    /**
     * Reads the user record first, then CommentSendListener sends the comment. A non-empty
     * authorName replaces the user's name on it.
     */
    void postComment(final String authorName) {
        // The user record is read once. CommentSendListener receives the name override and the uid
        // alongside it.
        final String uid = getUid();
        FirebaseDatabase.getInstance().getReference()
                .child("users").child(uid)
                .addListenerForSingleValueEvent(new CommentSendListener(this, authorName, uid));
    }

    /**
     * Looks up the four row views once per inflated row, so binding needs no further lookups.
     */
    private static class CommentViewHolder extends RecyclerView.ViewHolder {

        public TextView authorView;
        public TextView bodyView;
        public ImageView imageView;
        public LinearLayout layoutView;

        public CommentViewHolder(View itemView) {
            super(itemView);

            authorView = (TextView) itemView.findViewById(R.id.comment_author);
            bodyView = (TextView) itemView.findViewById(R.id.comment_body);
            imageView = (ImageView) itemView.findViewById(R.id.comment_image);
            layoutView = (LinearLayout) itemView.findViewById(R.id.comment_layout);
        }
    }

    /**
     * A raw RecyclerView.Adapter, so the bind path casts to CommentViewHolder. Listening starts in
     * the constructor and lasts until stopListening is called.
     */
    static class CommentAdapter extends RecyclerView.Adapter {

        Context context;
        private DatabaseReference commentsRef;
        private ChildEventListener commentsListener;
        List<String> texts = new ArrayList<String>();
        List<Comment> comments = new ArrayList<Comment>();

        public CommentAdapter(final Context context, DatabaseReference commentsRef) {
            this.context = context;
            this.commentsRef = commentsRef;

            // Create child event listener
            ChildEventListener childEventListener = new CommentChildListener(this);
            commentsRef.addChildEventListener(childEventListener);

            // Store reference to listener so it can be removed on app stop
            this.commentsListener = childEventListener;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindHolder((CommentViewHolder)holder, position);
        }
        public  CommentViewHolder createHolder(ViewGroup parent, int viewType){
            View view = LayoutInflater.from(context)
                    .inflate(R.layout.item_comment, parent, false);
            return new CommentViewHolder(view);
        }
        public void  bindHolder(CommentViewHolder holder, int position){
            Comment comment = comments.get(position);
            holder.authorView.setText(comment.author);
            holder.bodyView.setText(comment.text);
            String encodedImage = comment.image;
            if(encodedImage!=null&&!encodedImage.isEmpty()){
                // comment.image holds Base64 text. DEFAULT decoding also reads text that was
                // written without line breaks.
                byte[] imageBytes = Base64.decode(encodedImage, Base64.DEFAULT);
                Bitmap decodedImage = BitmapFactory.decodeByteArray(imageBytes, 0,imageBytes.length);

                holder.imageView.setImageBitmap(decodedImage);
            } else {
                // A reused row may still show an earlier comment's picture.
                holder.imageView.setImageDrawable(null);
            }
            // More than one "@" in the text gets its own background colour
            String s1 = comment.text;
            String s2 = "@";
            Boolean containClass;
            // Counts "@" by the length lost when removing them. "@a @b" has length 5 and 3 after
            // removal, a difference of 2, so it gets the first colour. One "@" gives the second
            // colour and none gives the third.
            containClass = s1.length()-s1.replace(s2,"").length()>1;
            if(containClass)
                holder.layoutView.setBackgroundColor(Color.parseColor("#CD5C5C"));
            else {
                if (comment.text.contains("@"))
                    holder.layoutView.setBackgroundColor(Color.parseColor("#66FF99"));
                else
                    holder.layoutView.setBackgroundColor(Color.parseColor("#0099FF"));
            }

        }
        @Override
        public int getItemCount() {
            return comments.size();
        }

        /**
         * Removes the listener added in the constructor. Comments already received stay in the
         * list.
         */
        public void stopListening() {
            if (commentsListener != null) {
                commentsRef.removeEventListener(commentsListener);
            }
        }


    }
}
