/*
 * Holds shared settings and static helpers for the messenger: server hosts and request paths,
 * external-storage folder paths, media extension lists, and helpers for formatting times and
 * sizes, normalising phone numbers, looking up contacts, playing media and starting the background
 * services. Derived strings such as uploadsUrl and the directory paths are joined once, when the
 * class loads, from the values their bases hold at that moment. Reassigning a base field later
 * leaves them unchanged. The static initializer reads the application instance, picks a SIP port
 * and fills screenSize, so the display lookup depends on MyApplication being available before this
 * class is first used.
 */
package com.ixnorex.messenger.utility;

import android.app.Activity;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.graphics.Point;
import android.graphics.Rect;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;

import com.ixnorex.messenger.R;
import com.ixnorex.messenger.service.ServiceContact;
import com.ixnorex.messenger.service.ServiceMessage;
import com.ixnorex.messenger.service.ServiceMultimedia;
import com.ixnorex.messenger.service.ServiceRoomFeature;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.i18n.phonenumbers.PhoneNumberUtil;

import java.io.File;
import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Random;

public final class AppUtils {

	public static String commonsClassName = "Commons.class";

	public static int uploadCounter = 0;
	
	public static String encodedToken = "1Xh01QTg3OTEyNUZEOTQwOTM4QzlFRDg3NDNFOTQyQjIzNkBGRTc2NzcwNDBCNzcwRDdGOUNCQzhGMzM4MjdDOTY1OUA3QjlFMzQxQkYzMUY0RTM3QTUyNjgzM0IzRjFENjQ4RkBGMjg4MDU0OTBFMDAxRDIyNTVDNkMwQTFFNDk0RTZFMg";
	
	public static Point screenSize = new Point();
	
	/**
	 * Message status codes; with STATUS_FAILED they take the values 0, 1 and 4.
	 */
	public static int pendingCount = 0;
	public static int sentCount = 1;
	/** A message whose send failed; it is sent again at the next login. */
	public static int STATUS_FAILED = 4;
	
	/**
	 * getContactTypeLabel handles these three codes.
	 */
	public static int typeHome = 1;
	public static int typeMobile = 2;
	public static int typeWork = 3;
	
	public static int choiceNone = 0;
	public static int choiceFirst = 1;
	public static int choiceSecond = 2;
	public static int choiceThird = 3;
    public static int choiceFourth = 4;

    /**
     * The static initializer overwrites this default with a random port, which may or may not come
     * out as 5060.
     */
    public static int 	sipPort = 5060;
    public static int 	xmppPort = 5222;
	
    /**
     * getFileExtension returns lower-case, trimmed text, the same form as these entries.
     */
    public static List<String> imageExtensions = Arrays.asList("png","jpg","jpeg","jfif","bmp","webp","gif");
    public static List<String> audioExtensions = Arrays.asList("mp3","wav","riff","ogg","m4a","caf","aac");
    public static List<String> videoExtensions = Arrays.asList("mp4","flv","mov","3gp");
	
    /**
     * Each host below comes from a setting (a system property named messenger.<field>) whose
     * default is the maker's address; a run on another machine points it there.
     */
    public static String backendUrl = System.getProperty("messenger.backendUrl", "http://back1.chatapp.example/");
    /**
     * Fixed at class load from backendUrl, so changing backendUrl afterwards changes neither this
     * nor the three file prefixes below.
     */
    public static String uploadsUrl = backendUrl+"sites/all/uploads/files/";
    /**
     * A media message body starts with the file marker and the media kind, joined by "::#::",
     * followed by the upload base URL.
     */
    public static String imageFilePrefix = "file::#::image::#::"+uploadsUrl;
    public static String audioFilePrefix = "file::#::audio::#::"+uploadsUrl;
    public static String videoFilePrefix = "file::#::video::#::"+uploadsUrl;
    
    public static String databaseName = "ginger_bdd";
    public static String mainCode = "88";
    
    public static String voipHost = "voip.chatapp.example";
    public static String voipAddressSuffix = "@"+AppUtils.voipHost;
    
    public static String webUrl = System.getProperty("messenger.webUrl", "https://webs.chatapp.example/");
    public static String develUrl = System.getProperty("messenger.develUrl", "http://devel.chatapp.example/");
    public static String chatHost = "chat.chatapp.example";
    /** The machine the XMPP connection goes to; the service name stays chatHost. */
    public static String xmppHost = System.getProperty("messenger.xmppHost", chatHost);
    public static String fallbackUrl = System.getProperty("messenger.fallbackUrl", "http://203.0.113.10:8100");
    public static String gingerPath = "/ginger";
    
    /**
     * These suffixes use chatHost, not xmppHost, so pointing the connection at another machine
     * leaves user and room addresses on the service name.
     */
    public static String chatAddressSuffix = "@"+chatHost;
    public static String mucAddressSuffix = "@muc."+chatHost;
    
    public static String stickerCategoriesPath = "list_categories_stickers";
    public static String defaultStickerCategory = "default_sticker_category";
    public static String stickerByCategoryPath = "liste_sticker_par_categorie/";
    public static String registrationPath = "inscription";
    public static String lastLogoutPath = "lastlogout";
    public static String validationPath = "validation";
    /**
     * Unlike the relative paths around it, this is a full URL, fixed at load from webUrl.
     */
    public static String alreadyVerifiedUrl = webUrl+"verificationcontacteja";
    public static String getCodePath = "getcode";
    
    
	public static String appFolderName = "Ginger";
	public static String profileFolderName = appFolderName + " Profile/";
	public static String cacheFolderName = ".Ginger cache/";
	/**
	 * Each absolute path nests a folder under appFolderName on the external storage root. A folder
	 * name with a leading dot, like the cache and stickers folders, is hidden from listings that
	 * skip dot files.
	 */
	public static String profileDirectory = Environment.getExternalStorageDirectory() + "/" + appFolderName + "/" + profileFolderName;

	public static String stickersFolderName = ".Ginger Stickers/";
	public static String stickersDirectory = Environment.getExternalStorageDirectory() + "/" + appFolderName + "/" + stickersFolderName;

	public static String imagesFolderName = appFolderName + " Images/";
	public static String imagesDirectory = Environment.getExternalStorageDirectory() + "/" + appFolderName + "/" + imagesFolderName;
	
	public static String audiosFolderName = appFolderName + " Audios/";
	public static String audiosDirectory = Environment.getExternalStorageDirectory() + "/" + appFolderName + "/" + audiosFolderName;
	
	public static String videosFolderName = appFolderName + " Videos/";
	public static String videosDirectory = Environment.getExternalStorageDirectory() + "/" + appFolderName + "/" + videosFolderName;
	
	private static boolean isReady = true;
	private static int errorCode = -10;
	
	private static MyApplication application;

	/**
	 * 900000 ms is 900 s, or 15 minutes.
	 */
	public static int timeoutMillis = 900000;


	static {
		
		// Captured once at class load, so this field keeps whatever MyApplication.instance
		// referred to at that moment.
		application = MyApplication.instance;
		
		// random SIP port in [5060, 9999]
		sipPort = new Random().nextInt(4940) + 5060;
		
		// Runs after the field initializers, so screenSize already exists and is filled in place.
		// A failure inside leaves it at (0, 0).
		loadDisplaySize();  
	}

	/**
	 * Queries the default display on every call, unlike the cached screenSize. From API 13 it uses
	 * getSize; below that it uses the older getWidth.
	 */
	public static int getScreenWidth(Context context) {

		Point point = new Point();
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		int width;

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
			wm.getDefaultDisplay().getSize(point);
			width = point.x;
		} else {
			width = wm.getDefaultDisplay().getWidth();
		}

		return width;
	}

	/**
	 * Rounds up so the pixel size is never short: 3 dp at density 1.5 is 4.5, which gives 5 px.
	 */
	public static int dpToPx(DisplayMetrics displayMetrics, int dp)
	{
		return (int) Math.ceil(displayMetrics.density * dp);
	}


	/**
	 * Returns 0 for a null view, below API 21, or when the view has no attach info; otherwise it
	 * returns the bottom stable inset in pixels.
	 */
	public static int getNavigationBarHeight(View v) {
		if (v == null || Build.VERSION.SDK_INT < 21) {
			return 0;
		}

		int result = 0;

		// read the hidden stable insets of the view's attach info
		try {
			// These are private framework fields. Any reflection failure, such as a field absent
			// on some Android build, goes to the catch and leaves the result at 0.
			java.lang.reflect.Field attachInfoField = View.class.getDeclaredField("mAttachInfo");
			attachInfoField.setAccessible(true);
			Object attachInfo = attachInfoField.get(v);
			if (attachInfo != null) {
				java.lang.reflect.Field stableInsetsField = attachInfo.getClass().getDeclaredField("mStableInsets");
				stableInsetsField.setAccessible(true);
				Rect insets = (Rect) stableInsetsField.get(attachInfo);
				result = insets.bottom;
			}
		} catch (Exception e) {
			new StringBuilder().append(e.getMessage());
		}

		return result;
	}

	/**
	 * Plays a sound resource once; its player is released when the sound ends.
	 */
	public static void playSound(Context context, int resId) {
		// create also prepares the player, so start can follow at once. The completion listener
		// frees the player, so the caller keeps no reference.
		MediaPlayer player = MediaPlayer.create(context, resId);
		player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				mp.release();
			}
		});
		player.start();
	}

	/**
	 * Accepts a raw resource id (Integer), a path or URI string, or a File, and returns the
	 * duration in milliseconds. Any other type sets no source, so prepare throws and the method
	 * returns 0. A null source also returns 0, as does any other exception.
	 */
	public static long getMediaDuration(Context context, Object source) {

		MediaPlayer mediaPlayer = new MediaPlayer();
		try {
			Class<?> sourceType = source.getClass();
			if (sourceType == Integer.class) {
				AssetFileDescriptor afd = context.getResources().openRawResourceFd((Integer) source);
				mediaPlayer.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
				afd.close();
			} else if (sourceType == String.class) {
				mediaPlayer.setDataSource((String) source);
			} else if (sourceType == File.class) {
				mediaPlayer.setDataSource(((File) source).getAbsolutePath());
			}
			mediaPlayer.prepare();
			return mediaPlayer.getDuration();
		} catch (Exception e) {
			return 0;
		} finally {
			// Runs after the return value is computed, on success and failure alike, so no player
			// stays open.
			mediaPlayer.release();
		}
	}

	/**
	 * Returns a short phrase for a past moment, or null for a future or non-positive time.
	 * lang_sel only chooses the wording of the minutes bucket; the other buckets use string
	 * resources, and the full-date bucket follows the device locale.
	 */
	public static String formatRelativeTime(long dateMillis, Context context, String lang_sel) {

		StringBuffer stringBuffer = new StringBuffer();
		String relativeDate = null;

		Date d;
		// Values below 10^12 are taken as seconds: 1700000000 becomes 1700000000000 ms.
		// Millisecond timestamps of recent times are already above 10^12.
		if (dateMillis < 1000000000000L) {
			// if timestamp given in seconds, convert to millis
			dateMillis *= 1000;
		}

		long now = System.currentTimeMillis();
		long timeDelta = now - dateMillis;

		if (dateMillis <= now && dateMillis > 0) {
			// The buckets are: under 1 min, under 2 min, under 50 min, under 90 min, under 24 h,
			// under 48 h, then a full date.
			if (timeDelta < 1 * 60 * 1000) {
				relativeDate = " " + context.getString(R.string.just_now);
			} else if (timeDelta < 2 * 60 * 1000) {
				relativeDate = context.getString(R.string.minute_ago);
			} else if (timeDelta < 50 * 60 * 1000) {
				if("fr".equals(lang_sel)) {
					// Integer division floors the count: a delta of 37.9 minutes reads as 37.
					relativeDate = stringBuffer.append(" il y a ").append(timeDelta / (60 * 1000)).append(" minutes").toString();
				}else {
					relativeDate = stringBuffer.append(" ").append(timeDelta / (60 * 1000)).append(" minutes ago").toString();
				}
			}
			else if (timeDelta < 90 * 60 * 1000) {
				relativeDate = context.getString(R.string.hour_ago);
			} else if (timeDelta < 24 * 60 * 60 * 1000) {
				d = new Date(dateMillis);
				// The format uses the default time zone, so the shown hour is local time.
				final SimpleDateFormat simpleDateFormat = new SimpleDateFormat("HH:mm");
				String dateYYYYMMDDHHMM = simpleDateFormat.format(d);
				// A moment under 24 hours ago can still fall on the previous calendar day; for
				// example, 23:00 seen at 08:00 the next morning. isSameDate picks the label for
				// that case.
				relativeDate = isSameDate(new Date(dateMillis), new Date()) ? stringBuffer.append(context.getString(R.string.today_at)).append(dateYYYYMMDDHHMM).toString():stringBuffer.append(context.getString(R.string.yesterday_at)).append(dateYYYYMMDDHHMM).toString();
			}
			else if (timeDelta < 48 * 60 * 60 * 1000) {
				d = new Date(dateMillis);
				final SimpleDateFormat simpleDateFormat = new SimpleDateFormat("HH:mm");
				String dateYYYYMMDDHHMM = simpleDateFormat.format(d);
				relativeDate = stringBuffer.append(context.getString(R.string.yesterday_at)).append(dateYYYYMMDDHHMM).toString();
			} else {
				Locale current = context.getResources().getConfiguration().locale;
				String languageCode = current.getLanguage();
				if("fr".equals(languageCode)) {
					final SimpleDateFormat simpleDateFormat = new SimpleDateFormat("EEE d MMM yyyy a HH:mm");
					String dateYYYYMMDDHHMM = simpleDateFormat.format(new Date(dateMillis));
					relativeDate = stringBuffer.append(context.getString(R.string.at)).append(dateYYYYMMDDHHMM).toString();

				}else {
					final SimpleDateFormat simpleDateFormat = new SimpleDateFormat("EEE, MMM d, yyyy HH:mm");
					String dateYYYYMMDDHHMM = simpleDateFormat.format(new Date(dateMillis));
					relativeDate = stringBuffer.append(context.getString(R.string.at)).append(dateYYYYMMDDHHMM).toString();
				}
			}

		}

		return relativeDate;
	}

	/**
	 * digitGroups is how many times 1024 fits in the size's magnitude. For 1536 bytes,
	 * log10(1536)/log10(1024) ≈ 1.06 gives group 1, and 1536/1024 = 1.5 prints as "1.5" followed
	 * by units[1]. The file_unit array needs an entry for each group reached, ordered from bytes
	 * up. A zero or negative size returns "0" with no unit.
	 */
	public static String formatFileSize(Context context, long size) {
		if (size <= 0) return "0";

		final String [] units = context.getResources().getStringArray(R.array.file_unit);

		int digitGroups = (int) (Math.log10(size)/Math.log10(1024));
		return new DecimalFormat("#,##0.#").format(size/Math.pow(1024, digitGroups)) + " " + units[digitGroups];
	}

	/**
	 * Returns the DATA column of the first row the resolver gives for the URI. The finally block
	 * closes the cursor even when the query or read throws.
	 */
	public static String getFilePathFromUri(Context context, Uri contentUri) {

		Cursor cursor = null;
		try {
			String[] proj = { MediaStore.Images.Media.DATA };
			cursor = context.getContentResolver().query(contentUri, proj, null, null, null);
			int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
			cursor.moveToFirst();
			return cursor.getString(column_index);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}

	/**
	 * Keeps only characters Character.isDigit accepts, in order, so "+33 (6) 12" gives "33612".
	 * Character.isDigit also accepts non-ASCII digits. A null input is caught and yields an empty
	 * string.
	 */
	public static String extractDigits(String contactNumber) throws NullPointerException {
		
		String num = "";
		
		try {

			final int len = contactNumber.length();
			for (int i = 0; i < len; i++) {
				Character ch = contactNumber.charAt(i);
				if (Character.isDigit(ch)) {
					num += ch;
				}
			}
		} 
		catch (Exception e) {} 
		catch (Throwable e) {} 
		
		return num;
	}
	
	/**
	 * "+33612" becomes "0033612". A number starting with "00" is returned as is. Any other number
	 * gets the country's dial prefix in place of one leading 0.
	 */
	public static String toInternationalNumber(String phoneNumber, String countryCode) {

		String internationalNumber = phoneNumber;

		if (internationalNumber.startsWith("+")) {
			internationalNumber = internationalNumber.replace("+", "00");
		}
		else if(internationalNumber.matches("(00|000).*")) {
			// already in international format
		}
		else {
			// The "00" dial prefix replaces the trunk 0, e.g. "0612" with "FR" or "+33" gives "0033612".
			internationalNumber = toCountryPrefix(countryCode) + internationalNumber.replaceFirst("^0", "");
		}

		return internationalNumber;
	}

	/**
	 * The ISO region of a country kept as an ISO code ("FR") or as a dial code ("+33", "0033").
	 */
	public static String toRegionCode(String country) {
		// Strips a leading "+" or "00" and any non-digits. If digits remain, they are a dial code
		// mapped to its main region ("0033" → 33 → "FR"), and libphonenumber returns "ZZ" for an
		// unknown code. Otherwise the input is upper-cased as an ISO code ("fr" → "FR").
		if (country == null) {
			return null;
		}
		String dialCode = country.replaceFirst("^(\\+|00)", "").replaceAll("[^0-9]", "");
		return dialCode.isEmpty() ? country.toUpperCase(Locale.US)
				: PhoneNumberUtil.getInstance().getRegionCodeForCountryCode(Integer.parseInt(dialCode));
	}

	/**
	 * The dial prefix in "00" form ("0033") of a country kept as an ISO code or a dial code.
	 */
	public static String toCountryPrefix(String country) {
		// libphonenumber returns 0 for a region it does not recognise, which yields "000".
		return "00" + PhoneNumberUtil.getInstance().getCountryCodeForRegion(toRegionCode(country));
	}

	/**
	 * Updates the shared screenSize in place and can be called again to refresh it. Below API 13
	 * it uses the older width/height getters.
	 */
	public static void loadDisplaySize() {
		try {
			WindowManager wm = (WindowManager) MyApplication.getInstance().getSystemService(Context.WINDOW_SERVICE);
			if (wm != null) {
				Display disp = wm.getDefaultDisplay();
				if (disp != null) {
					if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.HONEYCOMB_MR2) {
						AppUtils.screenSize.set(disp.getWidth(), disp.getHeight());
					} else {
						disp.getSize(AppUtils.screenSize);
					}
					new StringBuilder().append("display size = ").append(AppUtils.screenSize.x).append(" ").append(AppUtils.screenSize.y);
				}
			}
		} catch (Exception err) {
			// The error is printed and not rethrown, leaving screenSize at its previous value.
			err.printStackTrace();
		} 
	}

	public static void cancelNotification(Context ctx, int notifyId) {
		
		String ns = Context.NOTIFICATION_SERVICE;
		NotificationManager nMgr = (NotificationManager) ctx.getSystemService(ns);
		// Cancels by id only, so it matches a notification posted with this id and no tag.
		nMgr.cancel(notifyId);
	}

	/**
	 * Returns true when the phone lookup for the number yields at least one row; a null number
	 * returns false without a query.
	 */
	public static boolean isContactExists(Context context, String number) {

		if (number != null) {
			// Uri.encode keeps characters such as "+" and "#" from being read as URI syntax.
			Uri lookupUri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(number));
			String[] mPhoneNumberProjection = { ContactsContract.PhoneLookup._ID, ContactsContract.PhoneLookup.NUMBER, ContactsContract.PhoneLookup.DISPLAY_NAME };
			Cursor cur = context.getContentResolver().query(lookupUri, mPhoneNumberProjection, null, null, null);
			try {
				if (cur.moveToFirst()) {
					return true;
				}
			} finally {
				if (cur != null)
					cur.close();
			}
		} else {
			return false;
		}

		return false;
	}

	// create folder in android external storage
	public static boolean createFolder(String folderName, boolean hideFolder) {
		boolean result = true;

		File path = new File(Environment.getExternalStorageDirectory(), folderName);
		if (!path.exists()) {
			result = path.mkdirs();
		}
		if(hideFolder) {
			// A .nomedia file tells the media scanner to skip this folder, so its files stay out
			// of gallery apps.
			File noMedia = new File(Environment.getExternalStorageDirectory() + File.separator + folderName + File.separator + ".nomedia");
			try {
				noMedia.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return result;
	}


	/**
	 * Checks if two dates are on the same day ignoring time.
	 * @param date1 the first date, not altered, not null.
	 * @param date2 the second date, not altered, not null.
	 * @return true if they represent the same day.
	 * @throws IllegalArgumentException if either date is <code>null</code>.
	 */
	private static boolean isSameDay(Calendar date1, Calendar date2) {
		if (date1 == null || date2 == null) {
			throw new IllegalArgumentException("The dates must not be null");
		}
		return (date1.get(Calendar.ERA) == date2.get(Calendar.ERA) && 
				date1.get(Calendar.YEAR) == date2.get(Calendar.YEAR) && 
				date1.get(Calendar.DAY_OF_YEAR) == date2.get(Calendar.DAY_OF_YEAR));
	}

	/**
	 * Checks if two dates are on the same day ignoring time.
	 * @param date1 the first date, not altered, not null
	 * @param date2 the second date, not altered, not null
	 * @return true if they represent the same day
	 */
	private static boolean isSameDate(Date date1, Date date2) {
		// Both calendars use the default time zone, so "same day" means the same local date.
		Calendar cal1 = Calendar.getInstance();
		cal1.setTime(date1);
		Calendar cal2 = Calendar.getInstance();
		cal2.setTime(date2);
		return isSameDay(cal1, cal2);
	}

	public static String getContactTypeLabel(Context ctx, int typeIndex) {

		String label = "";

		// Code 7 has no matching type field. Any code outside these four yields an empty string.
		switch (typeIndex) {
		case 1:
			label = ctx.getString(R.string.contact_type_maison);
			break;
		case 2:
			label = ctx.getString(R.string.contact_type_mobile);
			break;
		case 3:
			label = ctx.getString(R.string.contact_type_professionnel);
			break;
		case 7:
			label = ctx.getString(R.string.contact_type_autre);
			break;

		default:
			break;
		}

		return label;
	}

	/**
	 * Returns the text after the last dot, lower-cased and trimmed: "Photo.JPG " gives "jpg".
	 * Without a dot, or with the only dot at index 0 as in ".nomedia", it returns "".
	 */
	public static String getFileExtension(String filePath) {
		String ext = "";
		int mid = filePath.lastIndexOf(".");

		if (mid != -1 && mid != 0) {
			ext = filePath.substring(mid + 1).toLowerCase().trim();
		}

		return ext;
	}

	/**
	 * Synchronized on the AppUtils class, so concurrent callers do not interleave these starts.
	 * Starting a service that is already running delivers another start command to it instead of
	 * creating a second instance.
	 */
	public static synchronized void startBackgroundServices(Context context) {
		ServiceContact.startAddContactInLocal(context);
		
		context.startService(new Intent(context, ServiceMultimedia.class));
		context.startService(new Intent(context, ServiceMessage.class));
		context.startService(new Intent(context, ServiceRoomFeature.class));
	}
	
	
	/**
	 * Hashes the string's bytes in the platform default charset and returns 40 lower-case hex
	 * characters.
	 */
	public static String sha1Hex(String str) throws NoSuchAlgorithmException {

		MessageDigest sha1 = MessageDigest.getInstance("SHA1");
		sha1.reset();
		sha1.update(str.getBytes());
		byte[] digest = sha1.digest();

		String res = "";

		for (int i = 0; i < digest.length; ++i) {
			// Adding 0x100 forces three hex digits, and substring(1) drops the leading 1, keeping
			// the zero pad: byte 0x0A becomes 0x10A, then "10a", then "0a".
			res += Integer.toString((digest[i] & 0xFF) + 0x100, 16).substring(1);
		}

		return res;
	}


    /**
     * Returns true only when Play services report SUCCESS. For an error the user can resolve, it
     * also shows the platform dialog, and the cast requires the context to be an Activity.
     */
    public static boolean checkGooglePlayServices(Context activity) {
        // Check that Google Play services is available
        int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(activity);
        if (resultCode != ConnectionResult.SUCCESS) {
            if (GooglePlayServicesUtil.isUserRecoverableError(resultCode)) {
                // If Google Play services resolvable error
                Dialog dialog = GooglePlayServicesUtil.getErrorDialog(resultCode, (Activity) activity, 0);
                dialog.show();
            }
            return false;
        }
        return true;
    }
	
}
