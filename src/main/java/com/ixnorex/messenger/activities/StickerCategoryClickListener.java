package com.ixnorex.messenger.activities;

import android.view.View;

import com.afollestad.materialdialogs.k;
import com.ixnorex.messenger.R;
import com.ixnorex.messenger.bus.EventBusHolder;
import com.ixnorex.messenger.bus.FlagHolder;
import com.ixnorex.messenger.dao.Sticker;
import com.ixnorex.messenger.service.ServiceMultimedia;
import com.ixnorex.messenger.utility.AppUtils;

import java.security.NoSuchAlgorithmException;

/**
 * One button toggles a category. If it is not downloaded, every sticker and the icon are fetched.
 * Otherwise the user is asked before its folder is deleted.
 */
final class StickerCategoryClickListener implements View.OnClickListener
{
    final DetailsCategorieStickers owner;

    StickerCategoryClickListener(DetailsCategorieStickers detailsCategorieStickers) {
        this.owner = detailsCategorieStickers;
    }

    @Override
    public void onClick(View arg0)
    {
        if (!this.owner.categorie.isDownloaded())
        {
            // A NoSuchAlgorithmException from hashing skips the folder, the stickers and the icon
            // alike.
            try {
                // The folder name is the SHA-1 hex of the name reduced to lowercase letters, e.g.
                // "Fun Cats 2!" hashes "funcats". Names differing only in digits, case or
                // punctuation share a folder.
                String categroieName = AppUtils.sha1Hex(this.owner.categorie.getName().replaceAll("[^a-zA-Z]+", "").toLowerCase());
                String folderPath = "/" + AppUtils.appFolderName + "/" + AppUtils.stickersFolderName + categroieName + "/";
                try {
                    AppUtils.createFolder(folderPath, true);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                finally {
                    // the stickers are downloaded even if the folder could not be created
                    for (Sticker sticker : this.owner.stickers) {
                        // The file name is the text after the last '/', e.g. ".../pack/cat.png"
                        // gives "cat.png". A URL with no '/' is used whole.
                        String imgFileName = sticker.getUrl().substring(sticker.getUrl().lastIndexOf('/') + 1);
                        new StringBuilder().append(sticker.getUrl()).append(" : ").append(imgFileName);
                        ServiceMultimedia.startDownloadEachSticker(this.owner, sticker.getUrl(), categroieName, imgFileName);
                    }
                    // Marked downloaded and announced as soon as every download has been
                    // requested.
                    this.owner.categorie.setDownloaded(Boolean.valueOf(true));
                    this.owner.categorieDao.update(this.owner.categorie);
                    EventBusHolder.getDefault().post(new FlagHolder(true));
                }

                // The icon goes into the same hashed folder as the stickers.
                String imgFileName = this.owner.categorie.getIconUrl().substring(this.owner.categorie.getIconUrl().lastIndexOf('/') + 1);
                new StringBuilder().append(this.owner.categorie.getIconUrl()).append(" : ").append(imgFileName);
                ServiceMultimedia.startDownloadEachSticker(this.owner, this.owner.categorie.getIconUrl(), categroieName, imgFileName);
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            }

        } else
            try
            {
                String categroieName = AppUtils.sha1Hex(this.owner.categorie.getName().replaceAll("[^a-zA-Z]+", "").toLowerCase());
                // Must be derived exactly as in the download branch, or the delete would target a
                // different folder.
                String folderPath = "/" + AppUtils.appFolderName + "/" + AppUtils.stickersFolderName + categroieName + "/";
                new k(this.owner)
                    .b("Voulez-vous supprimer cette categorie de sticker?")
                    .b(R.string.OkButton)
                    .d(R.string.CancelButton)
                    .a(new DeleteCategoryDialogCallback(this, folderPath))
                    .n();
            }
            catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            }
    }
}
