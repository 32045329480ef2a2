/*
 * Builder for a popup whose content view is either the popup_copy_clear layout or any layout ID
 * the caller passes in; everything else is inherited from BasePopup.Builder.
 */
package com.my.xze.ui.popup;

import android.content.Context;

import com.my.xze.R;

 public final class CopyClearPopupSet {


     public static final class CopyClearLayoutBuilder extends BasePopup.Builder<CopyClearLayoutBuilder> {

         public CopyClearLayoutBuilder(Context context) {
             super(context);
             setContentView(R.layout.popup_copy_clear);
         }
          public CopyClearLayoutBuilder(Context context,int layoutResId) {
            super(context);
            setContentView(layoutResId);
        }

     }
}
