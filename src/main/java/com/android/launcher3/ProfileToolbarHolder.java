/*
 * Inflates the profile toolbar layout, adds it to a parent if asked, and finds its required child
 * views, then returns a holder with typed references to the root, back and title views. The static
 * inflate method is the way in: it looks up each child by ID in turn, and if any is missing it
 * throws with that child's resource name.
 */
package com.android.launcher3;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import projekt.launcher.R;

public final class ProfileToolbarHolder {
  public final RelativeLayout root;

  public final ImageView back;

  public final TextView title;

  public ProfileToolbarHolder(
      RelativeLayout root,
      ImageView back,
      ImageView search,
      TextView title) {
    this.root = root;
    this.back = back;
    this.title = title;
  }

  public static ProfileToolbarHolder inflate(
      LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
    // Inflated without a parent, then added to it when asked.
    View rootView = inflater.inflate(R.layout.profile_toolbar, /* root= */ null, /* attachToRoot= */ false);
    if (attachToParent) {
      parent.addView(rootView);
    }

    int id;
    // Each step stores its ID before searching, so breaking out of this block leaves id naming the
    // view that was not found.
    missingId: {
      ImageView back;
      ImageView search;
      TextView title;
      id = R.id.back;
      back = (ImageView) rootView.findViewById(R.id.back);
      if (back == null) {
        break missingId;
      }

      id = R.id.search;
      search = (ImageView) rootView.findViewById(R.id.search);
      if (search == null) {
        break missingId;
      }

      id = R.id.title;
      title = (TextView) rootView.findViewById(R.id.title);
      if (title == null) {
        break missingId;
      }

      // Reached only after all three lookups succeed; the cast assumes that the layout's root view
      // is a RelativeLayout.
      return new ProfileToolbarHolder((RelativeLayout) rootView, back, search, title);
    }

    // Example: if back is found but search is not, id still holds R.id.search and the message
    // names that resource.
    throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
  }
}
