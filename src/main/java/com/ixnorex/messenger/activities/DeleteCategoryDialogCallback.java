package com.ixnorex.messenger.activities;

import android.os.Environment;

import com.afollestad.materialdialogs.f;
import com.afollestad.materialdialogs.l;
import com.ixnorex.messenger.bus.EventBusHolder;
import com.ixnorex.messenger.bus.FlagHolder;

import java.io.File;

/**
 * Confirmation callback that removes a downloaded sticker category from external storage and marks
 * it not downloaded.
 */
final class DeleteCategoryDialogCallback extends l
{
    final StickerCategoryClickListener parent;
    final String path;

    DeleteCategoryDialogCallback(StickerCategoryClickListener stickerCategoryClickListener, String folderPath) {
        this.parent = stickerCategoryClickListener;
        this.path = folderPath;
    }

    @Override
    public void a(f dialog)
    {
        super.a(dialog);
        dialog.dismiss();
        // File(parent, child) joins the two, so the leading '/' in path still resolves under the
        // external storage root.
        File dir = new File(Environment.getExternalStorageDirectory(), this.path);
        dir.getAbsolutePath();

        this.parent.owner.deleteDirectory(dir);

        // State is reset and FlagHolder(false) is posted after the delete call, whatever it did.
        this.parent.owner.categorie.setDownloaded(Boolean.valueOf(false));
        this.parent.owner.categorieDao.update(this.parent.owner.categorie);
        EventBusHolder.getDefault().post(new FlagHolder(false));
    }


    @Override
    public void b(f dialog) {
        super.b(dialog);
    }
}
