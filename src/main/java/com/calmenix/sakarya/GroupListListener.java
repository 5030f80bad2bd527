/*
 * Fills a caller-supplied list with "groupId,title" strings for one user by splitting the text
 * form of one database snapshot. SignInActivity publishes this same list before the read
 * completes, so entries appear only when this callback runs. An exception during parsing ends the
 * loop silently and keeps the entries already added.
 */
package com.calmenix.sakarya;

import com.google.firebase.database.DataSnapshot;

import java.util.List;
import java.util.regex.Pattern;

class GroupListListener implements com.google.firebase.database.ValueEventListener {
    final SignInActivity activity;

    final List groups;
    final String userName;


    GroupListListener(SignInActivity activity, String userName, List groups) {
        this.activity = activity;
        this.userName = userName;
        this.groups = groups;
    }

    @Override
    public void onDataChange(DataSnapshot dataSnapshot) {
        try {

            // Groups are parsed from the snapshot's text form, one entry per "author=<user>}" block
            String[] gru = dataSnapshot.getValue().toString().split("author=" + Pattern.quote(userName) + "\\}");

            // The last piece holds only what follows the final block, so the loop skips it. With k
            // blocks, the split yields k+1 pieces and k entries.
            for (int i = 0; i < gru.length - 1; i++) {
                String grupId = "";
                String title = "";
                if (i == 0) {
                    // The first piece still starts with the map's opening brace. For example,
                    // "{g1={title=Chem, " splits on '=' into "{g1", "{title", "Chem, ", which
                    // gives id "g1" and title "Chem".
                    String[] id = gru[i].split("=");
                    grupId = id[0].replace("{", "");
                    for (int j = 0; j < id.length; j++) {
                        if (id[j].contains("title")) {
                            String[] ti = id[j + 1].split(",");
                            title = ti[0];
                            break;
                        }
                    }
                } else {
                    // Later pieces begin after a comma. For example, ", g2={title=Bio" gives the
                    // id " g2", with its leading space kept, and the title "Bio".
                    String[] id = gru[i].split(",")[1].split("=");
                    grupId = id[0];
                    for (int j = 0; j < id.length; j++) {
                        if (id[j].contains("title")) {
                            title = id[j + 1];
                            break;
                        }
                    }
                }
                // Each entry is the id and the title joined by one comma.
                String part = grupId + "," + title;
                groups.add(part);
            }
        } catch (Exception ignored) {
        }

    }

    @Override
    public void onCancelled(com.google.firebase.database.DatabaseError databaseError) {
    }
}
