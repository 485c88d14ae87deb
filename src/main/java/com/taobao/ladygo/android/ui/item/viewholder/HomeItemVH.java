/*
 * Plain field holder for a home list item's views, with no behavior; callers set and read these
 * references directly.
 */
package com.taobao.ladygo.android.ui.item.viewholder;

import android.view.View;
import android.widget.TextView;

import com.taobao.jusdk.image.JuImageView;

public class HomeItemVH {
  public JuImageView logo;
  public TextView slogan;
  public TextView timeRemind;
  public TextView promotionText;
  public JuImageView imageView;
  public View itemView;
  public View interestPointCointer;
}
