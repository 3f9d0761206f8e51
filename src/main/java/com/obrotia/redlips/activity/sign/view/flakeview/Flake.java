/*
 * Holds the position, fall speed and spin of one falling bitmap and creates new ones at random
 * places above the screen; FlakeView moves and draws them. Bitmaps are cached per resource id in a
 * static map that every flake shares.
 */
package com.obrotia.redlips.activity.sign.view.flakeview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.obrotia.redlips.record.Util;

import java.util.HashMap;

public class Flake{
  float x,y;
  float rotation;
  float speed;
  float rotationSpeed;
  int width,height;
  Bitmap bitmap;

  static HashMap<Integer, Bitmap> bitmapMap = new HashMap<>();

  static Flake createFlake(float w, int resId, Context context) {
    Flake flake = new Flake();
    Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), resId);
    flake.width = bitmap.getWidth();
    flake.height = bitmap.getHeight();
    flake.x = (float) Math.random()*(w-flake.width);
    // y starts between one bitmap height and one screen height plus that above the top edge, so
    // flakes enter the view at staggered times.
    flake.y = 0 - (flake.height+(float) Math.random()* Util.getScreenHeight(context));
    flake.speed = Util.dipToPX(context,100F)+(float) Math.random()*Util.dipToPX(context,80F);
    flake.rotation = (float) Math.random()*180f-90;
    flake.rotationSpeed = (float) Math.random()*90f-45f;
    flake.bitmap = bitmapMap.get(resId);
    if (flake.bitmap == null){
      flake.bitmap = Bitmap.createScaledBitmap(bitmap, flake.width, flake.height, true);
      bitmapMap.put(resId, flake.bitmap);
    }
    return flake;
  }
}
