package com.image.singleselector;

/**
 * Runnable the activity posts once its view is attached; it posts $1$1, which shows y.
 */
final class ImageProductionActivity$1
  implements Runnable
{
  final ImageProductionActivity this$0;
  
  ImageProductionActivity$1(ImageProductionActivity outer) {
    this$0 = outer;
  }
  
  @Override
  public final void run() {
    this$0.y.post(new ImageProductionActivity$1$1(this));
  }
}
