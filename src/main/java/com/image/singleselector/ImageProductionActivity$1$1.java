package com.image.singleselector;

/**
 * Runnable that sets the activity's y to full opacity (alpha 1.0).
 */
final class ImageProductionActivity$1$1
  implements Runnable
{
  final ImageProductionActivity$1 this$1;
  
  ImageProductionActivity$1$1(ImageProductionActivity$1 outer) {
    this$1 = outer;
  }
  
  @Override
  public final void run() {
    this$1.this$0.y.setAlpha(1.0F);
  }
}
