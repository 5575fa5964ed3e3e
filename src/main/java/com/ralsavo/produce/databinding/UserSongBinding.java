/*
 * Binds the author's other songs block: a tip text, a forward text and a song list, found under
 * any root view by findViewById.
 */
package com.ralsavo.produce.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.ralsavo.produce.R;

/** View binding of produce_layout_user_song.xml (the author's other songs on the detail screen). */
public final class UserSongBinding implements ViewBinding {
  @NonNull
  private final View rootView;
  @NonNull
  public final TextView tvMoreSongsTip;
  @NonNull
  public final TextView tvForward;
  @NonNull
  public final RecyclerView glUserSongs;

  /**
   * Plain findViewById never throws here: an id the layout lacks leaves that field null while the
   * binding is still built.
   */
  private UserSongBinding(View rootView) {
    this.rootView = rootView;
    tvMoreSongsTip = rootView.findViewById(R.id.tvMoreSongsTip);
    tvForward = rootView.findViewById(R.id.tvForward);
    glUserSongs = rootView.findViewById(R.id.glUserSongs);
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static UserSongBinding bind(@NonNull View rootView) {
    return new UserSongBinding(rootView);
  }
}
