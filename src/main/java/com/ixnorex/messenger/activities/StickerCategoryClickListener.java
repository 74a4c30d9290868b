/*
 * Handles a click on the category of a DetailsCategorieStickers screen, based on the category's
 * visible flag. If the category is not visible, it hashes the name into a folder, creates that
 * folder, and starts a download for each sticker and then the category image. It then marks the
 * category visible, saves it, and posts a true FlagHolder. If the category is visible, it asks for
 * confirmation and hands removal of the same folder to DeleteCategoryDialogCallback.
 */
package com.ixnorex.messenger.activities;

import android.view.View;

import com.afollestad.materialdialogs.MaterialDialog;
import com.ixnorex.messenger.R;
import com.ixnorex.messenger.bus.EventBusHolder;
import com.ixnorex.messenger.bus.FlagHolder;
import com.ixnorex.messenger.dao.Sticker;
import com.ixnorex.messenger.service.ServiceMultimedia;
import com.ixnorex.messenger.utility.AppUtils;

import java.security.NoSuchAlgorithmException;

final class StickerCategoryClickListener implements View.OnClickListener
{
    final DetailsCategorieStickers owner;

    StickerCategoryClickListener(DetailsCategorieStickers detailsCategorieStickers) {
        this.owner = detailsCategorieStickers;
    }

    @Override
    public void onClick(View arg0)
    {
        if (!this.owner.category.getIsVisible())
        {
            try {
                // Only letters are kept and they are lowercased before sha1Hex. So names that
                // differ only in digits, spaces, punctuation or case map to one folder: "Cats 2!"
                // and "cats" both hash "cats".
                String categroieName = AppUtils.sha1Hex(this.owner.category.getNom().replaceAll("[^a-zA-Z]+", "").toLowerCase());
                // The stickers folder name is joined directly to the hash, with no separator
                // between them.
                String folderPath = "/" + AppUtils.appFolderName + "/" + AppUtils.stickersFolderName + categroieName + "/";
                try {
                    AppUtils.createFolder(folderPath, true);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                finally {
                    // the stickers are downloaded even if the folder could not be created
                    for (Sticker sticker : this.owner.stickers) {
                        // The file name is the URL text after its last '/', so .../a/b.png gives
                        // b.png. A URL without '/' is used whole, since lastIndexOf returns -1.
                        String imgFileName = sticker.getUrl().substring(sticker.getUrl().lastIndexOf('/') + 1);
                        new StringBuilder().append(sticker.getUrl()).append(" : ").append(imgFileName);
                        ServiceMultimedia.startDownloadEachSticker(this.owner, sticker.getUrl(), categroieName, imgFileName);
                    }
                    this.owner.category.setIsVisible(Boolean.valueOf(true));
                    this.owner.categoriesDao.update(this.owner.category);
                    EventBusHolder.getDefault().post(new FlagHolder(true));
                }

                // The category image is downloaded into the same folder, after the sticker
                // downloads have been started.
                String imgFileName = this.owner.category.getImage().substring(this.owner.category.getImage().lastIndexOf('/') + 1);
                new StringBuilder().append(this.owner.category.getImage()).append(" : ").append(imgFileName);
                ServiceMultimedia.startDownloadEachSticker(this.owner, this.owner.category.getImage(), categroieName, imgFileName);
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            }

        } else
            try
            {
                // The folder path is built exactly as in the other branch, so the delete callback
                // targets the folder the downloads used.
                String categroieName = AppUtils.sha1Hex(this.owner.category.getNom().replaceAll("[^a-zA-Z]+", "").toLowerCase());
                String folderPath = "/" + AppUtils.appFolderName + "/" + AppUtils.stickersFolderName + categroieName + "/";
                new MaterialDialog.Builder(this.owner)
                    .content("Voulez-vous supprimer cette categorie de sticker?")
                    .positiveText(R.string.OkButton)
                    .negativeText(R.string.CancelButton)
                    .callback(new DeleteCategoryDialogCallback(this, folderPath))
                    .show();
            }
            catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            }
    }
}
