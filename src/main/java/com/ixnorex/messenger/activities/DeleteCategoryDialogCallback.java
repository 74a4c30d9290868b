/*
 * Dialog button handler that confirms removal of a sticker category. On OK it deletes the category
 * folder under external storage, marks the category hidden, saves it through the category DAO, and
 * posts a false FlagHolder on the event bus so that subscribers can react.
 */
package com.ixnorex.messenger.activities;

import android.os.Environment;

import com.afollestad.materialdialogs.MaterialDialog;
import com.ixnorex.messenger.bus.EventBusHolder;
import com.ixnorex.messenger.bus.FlagHolder;

import java.io.File;

final class DeleteCategoryDialogCallback extends MaterialDialog.ButtonCallback
{
    final StickerCategoryClickListener parent;
    final String path;

    DeleteCategoryDialogCallback(StickerCategoryClickListener stickerCategoryClickListener, String folderPath) {
        this.parent = stickerCategoryClickListener;
        this.path = folderPath;
    }

    @Override
    public void onPositive(MaterialDialog dialog)
    {
        super.onPositive(dialog);
        dialog.dismiss();
        // The stored path begins with '/' but is resolved as a child of the external storage
        // directory.
        File dir = new File(Environment.getExternalStorageDirectory(), this.path);
        dir.getAbsolutePath();

        this.parent.owner.deleteRecursively(dir);

        this.parent.owner.category.setIsVisible(Boolean.valueOf(false));
        this.parent.owner.categoriesDao.update(this.parent.owner.category);
        EventBusHolder.getDefault().post(new FlagHolder(false));
    }


    @Override
    public void onNegative(MaterialDialog dialog) {
        super.onNegative(dialog);
    }
}
