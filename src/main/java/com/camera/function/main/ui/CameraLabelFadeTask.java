/*
 * Shows a label that names the active lens, then fades it out and removes it from the layout. The
 * text is the selfie string on the front camera and the auto string otherwise. The text is only
 * set when glRender exists; without it the label keeps its previous text but still fades.
 */
package com.camera.function.main.ui;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.view.View;
import android.widget.TextView;

import com.camera.ga.R;

final class CameraLabelFadeTask implements Runnable
{
    final CameraPreviewActivity activity;
    final TextView label;

    CameraLabelFadeTask(CameraPreviewActivity activity, TextView textview)
    {
        this.activity = activity;
        this.label = textview;
    }

    public final void run()
	{
		if (activity.glRender != null)
		{
			if (activity.glRender.isFrontCamera)
			{
				label.setText(activity.getResources().getString(
						R.string.camera_selfie));
			} else
			{
				label.setText(activity.getResources().getString(
						R.string.camera_auto));

			}
		}
			// The label is made visible first because the end listener left it GONE after the
			// previous run. Alpha then animates from 1 to 0 over 2000 ms.
			label.setVisibility(View.VISIBLE);
			ObjectAnimator objectanimator = ObjectAnimator.ofFloat(label,
					"alpha", new float[]
					{ 1F, 0F });
			objectanimator.setDuration(2000L);
			objectanimator
					.addListener(new android.animation.Animator.AnimatorListener()
					{

						public final void onAnimationStart(Animator animator)
						{
						}

						public final void onAnimationEnd(Animator animator)
						{
							// This also runs after a cancel, since Animator reports the end
							// after a cancel.
							label.setVisibility(View.GONE);
						}

						public final void onAnimationCancel(Animator animator)
						{
						}

						public final void onAnimationRepeat(Animator animator)
						{
						}
					});
			objectanimator.start();

    }
}
