/*
 * Collects the app's shared helpers behind one lazily created instance: share and email intents
 * built from hyperlink and share lists, language-dependent texts and codes, installed-package
 * checks, menu icon resources, environment checks that show dialogs, file paths from picker and
 * camera results, and certificate, cookie and XML resource readers. The most involved path is menu
 * loading. loadMenu counts the icons it expects, prefixes each item's icon paths with the menu's
 * image domain, and registers the item in functionMap through prepareFunction, which starts the
 * downloads. Each download callback points matching items at the saved file and posts to
 * MenuHandler, which rebuilds the item list and calls back once the counts match. getInstance must
 * run before loadMenu, because only it creates the static handler. The localize methods read text
 * files under the names that downloadHyperLinkFiles and downloadShareFiles save them to in the
 * app's files directory.
 */
package com.brilalix.life.utils;

import android.app.Activity;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.content.res.XmlResourceParser;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import com.brilalix.boclife.R;
import com.brilalix.life.bean.hyperlink.HyperLink;
import com.brilalix.life.bean.hyperlink.HyperLinks;
import com.brilalix.life.bean.menu.LifeMenu;
import com.brilalix.life.bean.menu.TabBarFunction;
import com.brilalix.life.bean.share.Share;
import com.brilalix.life.bean.share.ShareResponse;
import com.brilalix.life.constants.AppConstants;
import com.brilalix.life.http.HttpRequests;
import com.brilalix.life.http.callback.BitmapDownloadCallback;
import com.brilalix.life.http.callback.FileDownloadCallback;
import com.nortato.NortaTo;
import com.nortato.utils.BOCLFNetUtil;
import com.nortato.utils.BOCLFRootUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.text.CharacterIterator;
import java.text.StringCharacterIterator;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import okhttp3.Request;

import org.xmlpull.v1.XmlPullParserException;

public class LifeHelper {
	/**
	 * Created on the first getInstance call, together with handler; the static field also keeps
	 * the object reachable for MenuHandler's weak reference.
	 */
	private static LifeHelper instance;
	/**
	 * Shared by every icon download callback and by loadMenu. It is built with Handler's
	 * no-argument constructor, so it is bound to the Looper of the thread that first calls
	 * getInstance.
	 */
	private static MenuHandler handler;
	/**
	 * Menu items keyed by uniq plus client, the same value prepareFunction stores as the item's
	 * id, so an item with a repeated key replaces the earlier one.
	 */
	private Map<String, TabBarFunction> functionMap;
	/**
	 * Once set, MenuHandler skips further failure reports, so onLoadFailed fires at most once, and
	 * loadMenu stops starting downloads.
	 */
	private boolean loadAborted;
	private MenuCallback callback;
	/**
	 * Number of icon downloads loadMenu expects: two for an item with both iconDef and iconSel,
	 * one for an item with only a usable img.
	 */
	private int pendingIconCount;
	/**
	 * Incremented on each successful download and compared with pendingIconCount before onLoaded
	 * is called.
	 */
	private int downloadedCount;
	/**
	 * Incremented on each download error, alongside the failure message.
	 */
	private int failedCount;
	private LifeMenu menu;
	/**
	 * Most recent dialog from checkEnvironment; its button listeners cancel whatever dialog this
	 * field holds when they are clicked.
	 */
	private AlertDialog dialog;

	/**
	 * Receives the rebuilt item list once every expected icon is saved, or a single failure
	 * notice.
	 */
	public interface MenuCallback {
		void onLoaded(List<TabBarFunction> items);

		void onLoadFailed();
	}

	/**
	 * Static nested handler holding only a weak reference to the helper, so queued messages do not
	 * themselves keep it alive.
	 */
	private static class MenuHandler extends Handler {
		private WeakReference<LifeHelper> outerRef;
		private int messageCount;
		private int spareCount;
		
		public MenuHandler(LifeHelper outer) {
			messageCount = 0;
			spareCount = 0;
			outerRef = new WeakReference<LifeHelper>(outer);
		}
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Counts every message handled, whatever its code.
			messageCount = messageCount + 1;
			switch (msg.what) {
			case 274: // an icon download failed
				if (!outerRef.get().loadAborted) {
					outerRef.get().callback.onLoadFailed();
					outerRef.get().loadAborted = true;
				}
				break;
			case 273: // collect the menu items and report them once all icons are in
				// The list order follows HashMap iteration over functionMap, not the order of
				// items in the menu.
				List<TabBarFunction> functions = new ArrayList<TabBarFunction>();
				for (String key : outerRef.get().functionMap.keySet()) {
					boolean found = false;
					for (int i = 0; i < functions.size(); i++) {
						if (functions.get(i).getId().equals(outerRef.get().functionMap.get(key).getId())) {
							functions.remove(i);
							functions.add(i, outerRef.get().functionMap.get(key));
							found = true;
						}
					}
					if (!found) functions.add(outerRef.get().functionMap.get(key));
				}
				// Reports only when every counted icon has arrived. For example, two items with
				// iconDef and iconSel plus one with img give pendingIconCount 5, so onLoaded fires
				// on the fifth download. A failed download is never added to downloadedCount, so
				// after one the two counts do not match. Downloads that land together queue several
				// rebuilds, so only the last queued one reports.
				if (outerRef.get().downloadedCount == outerRef.get().pendingIconCount && !hasMessages(273) && !hasMessages(275)) {
					outerRef.get().callback.onLoaded(functions);
				}
				break;
			case 275: // an icon file was downloaded
				// Moves the rebuild onto the handler's own queue after the download callback has
				// updated functionMap, so the hasMessages checks in 273 can see later downloads
				// that are still waiting.
				this.sendEmptyMessage(273);
				break;
			default:
				break;
			}
		}
	}

	/**
	 * The first call creates both the instance and the handler under the class lock; later calls
	 * return the same instance.
	 */
	public static LifeHelper getInstance() {
		if (instance == null) {
			synchronized (LifeHelper.class) {
				if (instance == null) {
					instance = new LifeHelper();
					handler = new MenuHandler(instance);
				}
			}
		}
		return instance;
	}

	/**
	 * Does not create the handler, so menu loading only works through an instance obtained from
	 * getInstance.
	 */
	public LifeHelper() {
		this.functionMap = new HashMap<String, TabBarFunction>();
		this.loadAborted = false;
		this.pendingIconCount = 0;
		this.downloadedCount = 0;
		this.failedCount = 0;
	}

	/**
	 * Three labels for the WeChat share sheet, read from string resources and passed on to
	 * MapLauncher.shareText.
	 */
	public String[] getWechatShareLabels(Context context) {
		return new String[] { context.getString(R.string.wechat_share_label_1),
				context.getString(R.string.wechat_share_label_2),
				context.getString(R.string.wechat_share_label_3) };
	}

	public String[] getWhatsappShareLabels(Context context) {
		return new String[] { context.getString(R.string.whatsapp_share_label_1),
				context.getString(R.string.whatsapp_share_label_2)	};
	}

	public String[] getLineShareLabels(Context context) {
		return new String[] { context.getString(R.string.line_share_label_1) };
	}
	
	/**
	 * Changes the given object in place. Only non-null links of type "1" pass the filter. Those
	 * whose uniq starts with "share_", in any case, get their three texts from local files, so
	 * SHARE_WECHAT reads SHARE_WECHAT_CN.txt, SHARE_WECHAT_TW.txt and SHARE_WECHAT_EN.txt.
	 */
	public HyperLinks localizeHyperLinks(Context context, HyperLinks hyperLinks) {
		for (int i = 0; i < hyperLinks.getResult().size(); i++) {
			HyperLink link = hyperLinks.getResult().get(i);
			if (link == null || TextUtils.isEmpty(link.getType()) || !"1".equals(link.getType())) continue;
			// Get content from local file.
			if (link.getUniq().toLowerCase().startsWith("share_") && "1".equals(link.getType())) {
				link.setContentZhs(FileUtils.readTextFile(context, link.getUniq() + "_CN.txt"));
				link.setContentZht(FileUtils.readTextFile(context, link.getUniq() + "_TW.txt"));
				link.setContentEn(FileUtils.readTextFile(context, link.getUniq() + "_EN.txt"));
			}
			// Get content from url, no file.
			else if (link.getUniq().toLowerCase().startsWith("share_") && "2".equals(link.getType())
					|| "3".equals(link.getType())) {
				link.setContentZhs(link.getUrlOrContentZhs());
				link.setContentZht(link.getUrlOrContentZht());
				link.setContentEn(link.getUrlOrContentEn());
			}
		}
		return hyperLinks;
	}

	/**
	 * Unlike localizeHyperLinks, keeps every entry, including null ones and those not of type "1",
	 * in a new list that replaces the response's result in the original order.
	 */
	public ShareResponse localizeShares(Context context, ShareResponse shareResponse) {
		List<Share> shareList = new ArrayList<Share>();
		for (int i = 0; i < shareResponse.getResult().size(); i++) {
			Share share = shareResponse.getResult().get(i);
			if (share == null || TextUtils.isEmpty(share.getType()) || !"1".equals(share.getType())) {
				shareList.add(share);
				continue;
			}
			// Get content from local file.
			if (share.getUniq().toLowerCase().startsWith("share_") && "1".equals(share.getType())) {
				share.setContentZhs(FileUtils.readTextFile(context, share.getUniq() + "_CN.txt"));
				share.setContentZht(FileUtils.readTextFile(context, share.getUniq() + "_TW.txt"));
				share.setContentEn(FileUtils.readTextFile(context, share.getUniq() + "_EN.txt"));
			}
			// Get content from url, no file.
			else if (share.getUniq().toLowerCase().startsWith("share_") && "2".equals(share.getType())
					|| "3".equals(share.getType())) {
				share.setContentZhs(share.getUrlOrContentZhs());
				share.setContentZht(share.getUrlOrContentZht());
				share.setContentEn(share.getUrlOrContentEn());
			}
			shareList.add(share);
		}
		shareResponse.setResult(shareList);
		return shareResponse;
	}

	/**
	 * Shares only the first link whose uniq equals shareWith exactly, and does nothing if none
	 * matches. Empty localized content falls back to the default text.
	 */
	public void shareHyperLink(Context context, String[] labels, String source, String shareWith, HyperLinks links) {
		for (HyperLink link : links.getResult()) {
			if (!shareWith.equals(link.getUniq())) continue;
			String content = LanguageManager.getInstance().getLocalizedContent(link);
			if (TextUtils.isEmpty(content)) content = getDefaultShareText();
			MapLauncher.getInstance().shareText(context, labels, source, content);
			break;
		}
	}

	public void shareShare(Context context, String[] labels, String source, String shareWith, ShareResponse response) {
		for (Share share : response.getResult()) {
			if (!shareWith.equals(share.getUniq())) continue;
			String content = LanguageManager.getInstance().getLocalizedContent(share);
			if (TextUtils.isEmpty(content)) content = getDefaultShareText();
			MapLauncher.getInstance().shareText(context, labels, source, content);
			break;
		}
	}

	public void shareDefaultText(Context context, String[] labels, String source) {
		String content = getDefaultShareText();
		MapLauncher.getInstance().shareText(context, labels, source, content);
	}

	/**
	 * Chooses the text by LanguageManager's current code. TW, HK and any unrecognised code all
	 * give the traditional Chinese text.
	 */
	public String getDefaultShareText() {
		String content = "";
		switch (LanguageManager.getInstance().getLanguage()) {
			case "EN":
				content = "We love sports and go all out for it! To unleash your potential and get prepared, download our free app [GoSports 摯護動] at Google Play or App Store!";
				break;
			case "CN":
				content = "平日热爱运动的您，必须全力以赴，想有充分的准备，立即前往 Google Play 或 App Store 下载 [GoSports 挚护动]免费流动应用程式，发挥潜能！";
				break;
			case "TW":
			case "HK":
			default:
				content = "平日熱愛運動的您，必須全力以赴，想有充分的準備，立即前往 Google Play 或 App Store 下載 [GoSports 摯護動]免費流動應用程式，發揮潛能！";
				break;
		}
		return content;
	}

	/**
	 * Uses the first SHARE_EMAIL link. ACTION_SENDTO with a bare mailto: URI is offered only to
	 * email apps, and startActivity throws ActivityNotFoundException if none is installed.
	 */
	public void sendEmailHyperLink(Context context, HyperLinks links) {
		for (HyperLink link : links.getResult()) {
			if (!"SHARE_EMAIL".equals(link.getUniq())) continue;
			Intent intent = new Intent(Intent.ACTION_SENDTO);
			intent.setData(Uri.parse("mailto:"));
			intent.putExtra(Intent.EXTRA_SUBJECT, LanguageManager.getInstance().getDisplayTitle(link));
			intent.putExtra(Intent.EXTRA_TEXT, LanguageManager.getInstance().getLocalizedContent(link));
			context.startActivity(intent);
			break;
		}
	}

	public void sendEmailShare(Context context, ShareResponse response) {
		for (Share share : response.getResult()) {
			if (!"SHARE_EMAIL".equals(share.getUniq())) continue;
			Intent intent = new Intent(Intent.ACTION_SENDTO);
			intent.setData(Uri.parse("mailto:"));
			intent.putExtra(Intent.EXTRA_SUBJECT, LanguageManager.getInstance().getDisplayTitle(share));
			intent.putExtra(Intent.EXTRA_TEXT, LanguageManager.getInstance().getLocalizedContent(share));
			context.startActivity(intent);
			break;
		}
	}

	public void sendEmail(Context context, String body) {
		Intent intent = new Intent(Intent.ACTION_SENDTO);
		intent.setData(Uri.parse("mailto:"));
		intent.putExtra(Intent.EXTRA_SUBJECT, context.getString(R.string.app_name));
		intent.putExtra(Intent.EXTRA_TEXT, body);
		context.startActivity(intent);
	}

	/**
	 * Walks every installed package and matches the name without regard to case.
	 */
	public boolean isPackageInstalled(Context context, String packagename) {
		PackageManager pm = context.getPackageManager();
		List<PackageInfo> apps = pm.getInstalledPackages(0);

		for(int i=0; i<apps.size(); ++i) {
			PackageInfo p = apps.get(i);
			if(p.packageName.equalsIgnoreCase(packagename)) return true;
		}
		return false;
	}

	/**
	 * Any exception while launching the app falls back to MapLauncher.openMap with the same
	 * package name. If that also throws, only a toast is shown.
	 */
	public void openApp(Context context, String packagename) {
		try {
			Intent intent = context.getPackageManager().getLaunchIntentForPackage(packagename);
			context.startActivity(intent);
		} catch (Exception e) {
			try {
				MapLauncher.getInstance().openMap(context, packagename);
			} catch (Exception e1) {
				MessageToaster.showMessage(context, context.getResources().getString(R.string.not_find_app_store));
			}
		}
	}

	/**
	 * Turns the app language into a locale code. TW and HK both give zh_HK, and an unrecognised
	 * code gives en_US. getDeviceInfo sends this value.
	 */
	public String getLanguageCode() {
		String langCode = "";
		switch (LanguageManager.getInstance().getLanguage()) {
			case "EN":
				langCode = "en_US";
				break;
			case "TW":
			case "HK":
				langCode = "zh_HK";
				break;
			case "CN":
				langCode = "zh_CN";
				break;
			default:
				langCode = "en_US";
				break;
		}
		return langCode;
	}

	/**
	 * @return App version name
	 */
	public String getVersionName(Context context) {
		// Returns "" when the package lookup throws, after logging the message.
		String versionName = "";
		try {
			PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			versionName = packageInfo.versionName;
		} catch (Exception e) {
			Logger.error(e.getMessage());
		}
		return versionName;
	}

	/**
	 * @return App version code
	 */
	public int getVersionCode(Context context) {
		// Returns -1 when the package lookup throws, so callers can tell that case apart from a
		// real version code.
		int versionCode = -1;
		try {
			PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			versionCode = packageInfo.versionCode;
		} catch (Exception e) {
			Logger.error(e.getMessage());
		}
		return versionCode;
	}

	/**
	 * Escapes the five HTML-special characters one at a time, and null gives "". Output is not
	 * scanned again, so each "&" is escaped once: a<b & "c" becomes a&lt;b &amp; &quot;c&quot;.
	 */
	String escapeHtml(String s) {
		StringBuilder b = new StringBuilder();
		if (s != null) {
			final StringCharacterIterator iterator = new StringCharacterIterator(s);
			// current() on an empty string already returns DONE, so "" gives "".
			char c = iterator.current();
			while (c != CharacterIterator.DONE) {
				if (c == '<') b.append("&lt;");
				else if (c == '>') b.append("&gt;");
				else if (c == '\"') b.append("&quot;");
				else if (c == '\'') b.append("&#039;");
				else if (c == '&') b.append("&amp;");
				else b.append(c);
				c = iterator.next();
			}
		}
		return b.toString();
	}

	/**
	 * An empty or null uniq gives ic_mba before the switch is reached, and any unlisted uniq falls
	 * to the same icon in the default case.
	 */
	public int getMenuIcon(TabBarFunction item) {
		int mipmap = R.mipmap.img_pro02;
		if (TextUtils.isEmpty(item.getUniq())) mipmap = R.mipmap.ic_mba;
		else {
			switch (item.getUniq()) {
			case "Homepage":
			case "Home_Page":
				mipmap = R.mipmap.icon_menu_home;
				break;
			case "AboutBoclife":
			case "Company_Background":
				mipmap = R.mipmap.icon_menu_about;
				break;
			case "Prepare_Upload":
				mipmap = R.mipmap.icon_menu_upload;
				break;
			case "Setting":
				mipmap = R.mipmap.icon_menu_setting;
				break;
			case "Share":
				mipmap = R.mipmap.icon_menu_share;
				break;
			case "ViewGift_Choose_Gift":
			case "GoSports_Accident_Insurance_Plan":
				mipmap = R.mipmap.img_pro02;
				break;
			default:
				mipmap = R.mipmap.ic_mba;
				break;
			}
		}
		return mipmap;
	}

	/**
	 * Disabled icon variants. There is no empty check here, so a null uniq makes the string switch
	 * throw NullPointerException.
	 */
	public int getMenuIconDisabled(TabBarFunction item) {
		int mipmap;
		switch (item.getUniq()) {
		case "Homepage":
		case "Home_Page":
			mipmap = R.mipmap.icon_menu_home_d;
			break;
		case "AboutBoclife":
		case "Company_Background":
			mipmap = R.mipmap.icon_menu_about_d;
			break;
		case "Prepare_Upload":
			mipmap = R.mipmap.icon_menu_upload_d;
			break;
		case "Setting":
			mipmap = R.mipmap.icon_menu_setting_d;
			break;
		case "Share":
			mipmap = R.mipmap.icon_menu_share_d;
			break;
		case "ViewGift_Choose_Gift":
		case "GoSports_Accident_Insurance_Plan":
			mipmap = R.mipmap.img_pro02;
			break;
		default:
			mipmap = R.mipmap.ic_mba;
			break;
		}
		return mipmap;
	}

	/**
	 * getIdentifier returns 0 when no mipmap of that name exists in the app package.
	 */
	public int getMipmapId(Context context, String name) {
		return context.getResources().getIdentifier(name, "mipmap", context.getPackageName());
	}

	/**
	 * Starts up to three asynchronous downloads for each link whose uniq starts with "share_" and
	 * whose type is "1". Files are saved under the names that localizeHyperLinks later reads.
	 */
	public void downloadHyperLinkFiles(Context context, HyperLinks hyperLinks) {
		for (HyperLink link : hyperLinks.getResult()) {
			if (link.getUniq().toLowerCase().startsWith("share_") && "1".equals(link.getType())) {
				downloadLinkFile(context, link, link.getUrlOrContentZhs(), link.getUniq() + "_CN.txt");
				downloadLinkFile(context, link, link.getUrlOrContentZht(), link.getUniq() + "_TW.txt");
				downloadLinkFile(context, link, link.getUrlOrContentEn(), link.getUniq() + "_EN.txt");
			}
		}
	}

	public void downloadShareFiles(Context context, ShareResponse shareResponse) {
		for (Share share : shareResponse.getResult()) {
			if (share.getUniq().toLowerCase().startsWith("share_") && "1".equals(share.getType())) {
				downloadShareFile(context, share, share.getUrlOrContentZhs(), share.getUniq() + "_CN.txt");
				downloadShareFile(context, share, share.getUrlOrContentZht(), share.getUniq() + "_TW.txt");
				downloadShareFile(context, share, share.getUrlOrContentEn(), share.getUniq() + "_EN.txt");
			}
		}
	}

	/**
	 * Skips empty URLs. The prefix test in the caller ignores case, but this switch compares
	 * exactly, so only these four upper-case uniqs are downloaded and other "share_" links are
	 * skipped silently.
	 */
	private void downloadLinkFile(Context context, HyperLink link, String url, String fileName) {
		if (TextUtils.isEmpty(url) || TextUtils.isEmpty(fileName)) return;
		// Type 1 - File
		switch (link.getUniq()) {
		case "SHARE_WECHAT":
		case "SHARE_WHATSAPP":
		case "SHARE_LINE":
		case "SHARE_EMAIL":
			HttpRequests.getPlain(url, new FileDownloadCallback(context.getFilesDir().getAbsolutePath(), fileName));
			break;
		}
	}

	private void downloadShareFile(Context context, Share share, String url, String fileName) {
		if (TextUtils.isEmpty(url) || TextUtils.isEmpty(fileName)) return;
		// Type 1 - File
		switch (share.getUniq()) {
		case "SHARE_WECHAT":
		case "SHARE_WHATSAPP":
		case "SHARE_LINE":
		case "SHARE_EMAIL":
			HttpRequests.getPlain(url, new FileDownloadCallback(context.getFilesDir().getAbsolutePath(), fileName));
			break;
		}
	}

	/**
	 * Same checks with no retry or cancel listener.
	 */
	public boolean checkEnvironment(Context context, boolean checkRoot, boolean checkOS, boolean checkNetwork) {
		return checkEnvironment(context, checkRoot, checkOS, checkNetwork, null);
	}

	public boolean checkEnvironment(final Context context, boolean checkRoot, boolean checkOS, boolean checkNetwork, final View.OnClickListener retryListener) {
		return checkEnvironment(context, checkRoot, checkOS, checkNetwork, retryListener, null);
	}

	/**
	 * Checks root, then the OS black list, then the network. The first failing check shows a
	 * dialog and returns false, so each call shows at most one dialog. The network dialog's retry
	 * button closes it and then calls retryListener. Its cancel button closes it and then calls
	 * cancelListener when one is given.
	 */
	public boolean checkEnvironment(final Context context, boolean checkRoot, boolean checkOS, boolean checkNetwork, final View.OnClickListener retryListener, final View.OnClickListener cancelListener) {
		if (checkRoot && BOCLFRootUtils.checkRoot(context)) {
			dialog = DialogUtils.createDialog(context, R.string.root_prompt, R.string.confirm, new View.OnClickListener() {
				@Override public void onClick(View v) {
					dialog.cancel();
				}
			});
			dialog.show();
			return false;
		}
		if (checkOS && NortaTo.getInstance().isInBlackList()) {
			dialog = DialogUtils.createDialog(context, R.string.os_prompt, R.string.confirm, new View.OnClickListener() {
				@Override public void onClick(View v) {
					dialog.cancel();
				}
			});
			dialog.show();
			return false;
		}
		if (checkNetwork && !BOCLFNetUtil.activeNetworkIsAvailable(context)) {
			dialog = DialogUtils.createDialog(context, R.string.network_error, R.string.retry, R.string.cancel, new View.OnClickListener() {
				@Override public void onClick(View v) {
					dialog.cancel();
					if (retryListener != null) retryListener.onClick(v);
				}
			}, new View.OnClickListener() {
				@Override public void onClick(View v) {
					if (cancelListener == null) dialog.cancel();
					else {
						dialog.cancel();
						cancelListener.onClick(v);
					}
				}
			});
			dialog.show();
			return false;
		}
		return true;
	}
	
	/**
	 * Sets remote's result to home before copying, so the returned local menu and remote end up
	 * holding the same home list. local is changed in place and returned.
	 */
	public LifeMenu mergeMenu(LifeMenu local, LifeMenu remote, List<TabBarFunction> home) {
		remote.setResult(home);
		local.setDomainHtml(remote.getDomainHtml());
		local.setDomainImage(remote.getDomainImage());
		local.setErrorCode(remote.getErrorCode());
		local.setErrorMessage(remote.getErrorMessage());
		local.setResult(remote.getResult());
		return local;
	}
	
	public static String getLocalizedText(Context context, String certFileName, String serialNumber) {
		// Returns the output of encryptPayload for certFileName and serialNumber unchanged.
		return SerialNumberGenerator.getInstance().encryptPayload(context, certFileName, serialNumber);
	}

	/**
	 * Tries each extension in order, first under LIFE_IMAGE/upload and then under LIFE_IMAGE,
	 * where .gif is not tried, and returns the first file that exists. For example, with both
	 * a.jpg and a.png in upload, name "a" gives a.jpg. Returns null when none exists.
	 */
	public static File getUploadImageFile(String fileName) {
		File file = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/LIFE_IMAGE/upload/" + fileName + ".gif");
		if (!file.exists()) file = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/LIFE_IMAGE/upload/" + fileName + ".jpg");
		if (!file.exists()) file = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/LIFE_IMAGE/upload/" + fileName + ".jpeg");
		if (!file.exists()) file = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/LIFE_IMAGE/upload/" + fileName + ".png");
		if (!file.exists()) file = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/LIFE_IMAGE/upload/" + fileName + ".tif");
		if (!file.exists()) file = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/LIFE_IMAGE/upload/" + fileName + ".tiff");
		if (!file.exists()) file = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/LIFE_IMAGE/" + fileName + ".jpg");
		if (!file.exists()) file = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/LIFE_IMAGE/" + fileName + ".jpeg");
		if (!file.exists()) file = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/LIFE_IMAGE/" + fileName + ".png");
		if (!file.exists()) file = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/LIFE_IMAGE/" + fileName + ".tif");
		if (!file.exists()) file = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/LIFE_IMAGE/" + fileName + ".tiff");
		if (!file.exists()) return null;
		else return file;
	}

	/**
	 * All items are counted before any download starts, so pendingIconCount is complete before the
	 * first callback can compare it. The domain and the relative path are joined with no separator
	 * added, so domain "D/" and icon "a.png" give "D/a.png".
	 */
	public void loadMenu(Context context, LifeMenu lifeMenu, MenuCallback callback) {
		this.callback = callback;
		this.menu = lifeMenu;
		if (lifeMenu != null) {
			String domainImage = lifeMenu.getDomainImage();
			for (TabBarFunction function : lifeMenu.getResult()) {
				if (!TextUtils.isEmpty(function.getIconDef()) && !TextUtils.isEmpty(function.getIconSel())) { pendingIconCount = pendingIconCount + 2; }
				else if (!TextUtils.isEmpty(function.getImg()) && !"-".equals(function.getImg())) pendingIconCount++;
			}
			// Items with neither both icons nor a usable img are never added to functionMap, so
			// they are left out of the list passed to onLoaded.
			for (TabBarFunction function : lifeMenu.getResult()) {
				if (loadAborted) {
					handler.sendEmptyMessage(274);
					break;
				} else if (!TextUtils.isEmpty(function.getIconDef()) && !TextUtils.isEmpty(function.getIconSel())) {
					function.setIconDef(domainImage + function.getIconDef());
					function.setIconSel(domainImage + function.getIconSel());
					prepareFunction(context, function);
				} else if (!TextUtils.isEmpty(function.getImg()) && !"-".equals(function.getImg())) {
					function.setImg(domainImage + function.getImg());
					prepareFunction(context, function);
				}
			}
		}
	}
	
	private void prepareFunction(Context context, TabBarFunction function) {
		// The id is uniq and client joined directly; uniq "Share" with client "2" gives "Share2".
		String id = function.getUniq() + function.getClient();
		function.setId(id);
		functionMap.put(id, function);
		// Both icons win over img, as in loadMenu's count and prefixes.
		if (TextUtils.isEmpty(function.getIconDef()) || TextUtils.isEmpty(function.getIconSel())) {
			String url = function.getImg();
			// The saved file name is the URL's last path segment; onFileDownloaded matches img
			// items by this name.
			String name = url.substring(url.lastIndexOf("/") + 1);
			downloadIcon(context, url, name);
		} else {
			String sel = function.getIconSel();
			String def = function.getIconDef();
			String selName = sel.substring(sel.lastIndexOf("/") + 1);
			String defName = def.substring(def.lastIndexOf("/") + 1);
			// Icon names without a jpg, jpeg or png ending get ".png". If iconDef would then get
			// the same name as iconSel, it gets "_d" first: two URLs ending in "home" save as
			// home.png for iconSel and home_d.png for iconDef, so one file does not overwrite the
			// other.
			if (!selName.toLowerCase().endsWith(".jpg") && !selName.toLowerCase().endsWith(".jpeg") && !selName.toLowerCase().endsWith(".png")) {
				selName = selName + ".png";
			}
			if (!defName.toLowerCase().endsWith(".jpg") && !defName.toLowerCase().endsWith(".jpeg") && !defName.toLowerCase().endsWith(".png")) {
				if ((defName + ".png").equals(selName)) {
					defName = defName + "_d";
				}
				defName = defName + ".png";
			}
			// Both downloads are started here; they can complete in either order.
			downloadIcon(context, function.getIconDef(), defName);
			downloadIcon(context, function.getIconSel(), selName);
		}
	}
	
	private void downloadIcon(Context context, final String url, String name) {
		// Saves into the app's files directory under the given name. The anonymous subclass adds
		// the bookkeeping around each result.
		HttpRequests.getPlain(url, new BitmapDownloadCallback(context.getFilesDir().getAbsolutePath(), name) {
			// Passes the response object, cast to File, to onFileDownloaded.
			@Override public void onResponse(Object object) { onFileDownloaded((File) object);}
			@Override public void onError(Request request, Exception e) {
				// Counts the error and posts code 274, which MenuHandler turns into at most one
				// onLoadFailed call.
				failedCount++;
				handler.sendEmptyMessage(274);
			}
			@Override public void onFileDownloaded(File file) {
				super.onFileDownloaded(file);
				downloadedCount++;
				// Points items at the local copy. A matching img is replaced by the file path,
				// iconSel's file goes to iconUrl and iconDef's to iconUrl_d. An img matches by the
				// saved name and the last segment of the stored URL, an icon by its URL, as icon
				// names may have got an ending.
				for (String key : functionMap.keySet()) {
					if (TextUtils.isEmpty(functionMap.get(key).getIconDef()) || TextUtils.isEmpty(functionMap.get(key).getIconSel())) {
						String img = functionMap.get(key).getImg();
						String name = img.substring(img.lastIndexOf("/") + 1);
						if (name.equals(file.getName())) functionMap.get(key).setImg(file.getAbsolutePath());
					} else {
						String sel = functionMap.get(key).getIconSel();
						String def = functionMap.get(key).getIconDef();
						if (url.equals(sel)) {
							functionMap.get(key).setIconUrl(file.getAbsolutePath());
						} else if (url.equals(def)) {
							functionMap.get(key).setIconUrl_d(file.getAbsolutePath());
						}
					}
				}
				// Posted after functionMap is updated, so the rebuild triggered by 275 already
				// sees the local file paths.
				handler.sendEmptyMessage(275);
			}
		});
	}

	/**
	 * Matches lower-cased package names against three substrings, so any package whose name
	 * contains "maps" counts as a map app.
	 */
	public static boolean hasMapApp(Context context) {
		List<PackageInfo> packages = context.getPackageManager().getInstalledPackages(0);
		if (packages != null) {
			for (PackageInfo pi : packages) {
				if (pi.packageName.toLowerCase().contains("baidumap") || pi.packageName.toLowerCase().contains("minimap") || pi.packageName.toLowerCase().contains("maps")) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Any result code other than RESULT_OK gives "".
	 */
	public static String getActivityResultPath(Context context, int requestCode, int resultCode, Intent data, Uri cameraUri) {
		String results = "";
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			// Request code 5 and the chooser code both resolve the Uri returned in data.
			case 5:
				Uri uri = data.getData();
				results = getPathFromUri(context, uri);
				break;
			case AppConstants.requestCodeCamera: // photo taken with the camera into cameraUri
				if (cameraUri != null) {
					context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, cameraUri));
					results = cameraUri.toString().replaceFirst("file:///", "/").trim();
				}
				break;
			case AppConstants.requestCodeChooser:
				uri = data.getData();
				results = getPathFromUri(context, uri);
				break;
			default:
				break;
			}
		}
		return results;
	}

	/**
	 * Returns "" for a null context or Uri. Other paths can return null, because getDataColumn
	 * returns null when the query finds no row.
	 */
	public static String getPathFromUri(Context context, Uri uri) {
		String results = "";
		if (context == null || uri == null) return "";
		if (Build.VERSION.SDK_INT>=19 && DocumentsContract.isDocumentUri(context, uri)) {
			String docId = DocumentsContract.getDocumentId(uri);
			if (isExternalStorageDocument(uri)) {
				String[] split = docId.split(":");
				String type = split[0];
				// Only the primary volume is resolved: docId "primary:DCIM/a.jpg" gives the
				// external storage root plus "/DCIM/a.jpg", and any other volume gives "".
				if (split == null || split.length < 2 || !"primary".equalsIgnoreCase(type)) return "";
				results = Environment.getExternalStorageDirectory() + "/" + split[1];
			} else if (isDownloadsDocument(uri)) {
				// Long.valueOf throws NumberFormatException when the download document id is not a
				// plain number.
				Uri contentUri = ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads"), Long.valueOf(docId));
				results = getDataColumn(context, contentUri, null, null);
			} else if (isMediaDocument(uri)) {
				Uri contentUri = null;
				String[] split = docId.split(":");
				String type = split[0];
				if (split == null || split.length < 2) return "";
				// A media type other than image, video or audio leaves contentUri null before the
				// query by _id.
				if ("image".equals(type)) {
					contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
				} else if ("video".equals(type)) {
					contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
				} else if ("audio".equals(type)) {
					contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
				}
				String selection = "_id=?";
				String[] selectionArgs = new String[] {split[1]};
				results = getDataColumn(context, contentUri, selection, selectionArgs);
			}
		} else {
			// A file Uri gives its path directly, and any other non-document Uri is queried for
			// the _data column.
			if ("file".equalsIgnoreCase(uri.getScheme())) {
				return uri.getPath();
			}
			return getDataColumn(context, uri, null, null);
		}
		return results;
	}

	private static boolean isExternalStorageDocument(Uri uri) {
		return "com.android.externalstorage.documents".equals(uri.getAuthority());
	}

	private static boolean isDownloadsDocument(Uri uri) {
		return "com.android.providers.downloads.documents".equals(uri.getAuthority());
	}

	private static boolean isMediaDocument(Uri uri) {
		return "com.android.providers.media.documents".equals(uri.getAuthority());
	}

	/**
	 * Get the value of the data column for this Uri. This is useful for MediaStore Uris, and other file-based ContentProviders.
	 * 
	 * @param context
	 *            The context.
	 * @param uri
	 *            The Uri to query.
	 * @param selection
	 *            (Optional) Filter used in the query.
	 * @param selectionArgs
	 *            (Optional) Selection arguments used in the query.
	 * @return The value of the _data column, which is typically a file path.
	 */
	private static String getDataColumn(Context context, Uri uri, String selection, String[] selectionArgs) {
		// Reads only the first row's _data value. It returns null when the resolver gives no
		// cursor or no rows, and the finally block closes the cursor even on the early returns.
		Cursor cursor = null;
		String column = "_data";
		String[] projection = { column };
		try {
			cursor = context.getContentResolver().query(uri, projection, selection, selectionArgs, null);
			if (cursor == null) return null;
			if (cursor.moveToFirst()) {
				int index = cursor.getColumnIndexOrThrow(column);
				return cursor.getString(index);
			}
		} finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
		}
		return null;
	}

	/**
	 * Opens every asset listed under certs; the caller owns the returned streams and must close
	 * them.
	 */
	public List<InputStream> loadCertificates(Context context) throws IOException {
		List<InputStream> certificates = new ArrayList<InputStream>();
		AssetManager mgr = context.getResources().getAssets();
		String[] crtList = mgr.list("certs");
		for (String crt : crtList) {
			if (crt != null) {
				certificates.add(mgr.open("certs/" + crt));
			}
		}
		return certificates;
	}

	public void clearCookies(Context context) {
		// CookieSyncManager.createInstance must run before its getInstance, which otherwise throws
		// IllegalStateException.
		CookieSyncManager.createInstance(context);
		CookieSyncManager.getInstance().startSync();
		CookieManager.getInstance().removeAllCookie();
	}
	
	/**
	 * Each item element with an id attribute becomes one entry mapping that id to the element's
	 * text, and a repeated id keeps the last value. Parse errors are printed and the entries read
	 * so far are returned; the parser is closed in every case.
	 */
	public Map<String, String> readStringMap(Context context, int resource) {
		Map<String, String> map = new HashMap<String, String>();
		XmlResourceParser parser = context.getResources().getXml(resource);
		try {
			while (parser.getEventType() != XmlResourceParser.END_DOCUMENT) {
				if (parser.getEventType() == XmlResourceParser.START_TAG) {
					if (parser.getName().equals("item")) {
						String key = parser.getAttributeValue(null, "id");
						// nextText leaves the parser on the item's end tag, and the next() below
						// then moves past it.
						String value = parser.nextText();
						map.put(key, value);
					}
				}
				parser.next();
			}
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			parser.close();
		}
		return map;
	}
	
	/**
	 * Each call makes a new random UUID, so the uuid entry differs between calls. The language
	 * entry goes through getInstance, which creates the singleton if needed.
	 */
	public static Map<String, String> getDeviceInfo(Context context) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("appname", "DemoApp"); // App Name
		map.put("uuid", UUID.randomUUID().toString()); // UUID
		map.put("os_version", Build.VERSION.RELEASE); // OS version
		map.put("language", LifeHelper.getInstance().getLanguageCode()); // Language
		map.put("bundleid", "");
		map.put("package_name", context.getPackageName());
		return map;
	}
}
