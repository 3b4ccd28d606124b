/*
 * Decides whether the certificates needed to pin HTTPS traffic for a URL are already on hand and,
 * if not, downloads a server-provided list of domain patterns and certificate paths, then the
 * certificates themselves, on AsyncTask background threads. downloadCertsForUrl is the entry
 * point: it checks local certificate CNs, then the cached list, then per-domain download flags,
 * and either answers the callback at once or starts one of two tasks. The list task stores the
 * list, fills validDomains and domainToIsDownloadSucceeded, and chains into the certs task, whose
 * results pass through updateKeystores into TrustedKeyStoreConfig and the OkHttp SSL setup. All
 * state is static and shared, including one callback that each newly constructed task overwrites,
 * and setAppContext has to run before any download or null is handed to AppRequest.
 */
package com.nortato;

import android.content.Context;
import android.os.AsyncTask;

import com.nortato.base.CertPinType;
import com.nortato.http.AppRequest;
import com.nortato.http.bean.CertificatePinning;
import com.nortato.http.bean.CertificatePinningPath;
import com.nortato.okhttp.https.TrustedKeyStoreConfig;
import com.nortato.utils.BOCLFLogUtil;
import com.nortato.utils.BOCLFUtils;

import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.net.ssl.SSLHandshakeException;
import javax.net.ssl.SSLPeerUnverifiedException;

public class CertManager {
	private static final String TAG = CertManager.class.getSimpleName();
	/**
	 * Application context handed to AppRequest and TrustedKeyStoreConfig; stays null until
	 * setAppContext runs.
	 */
	private static Context appContext = null;

	/**
	 * Keys are domain patterns from the server list, values tell whether their certs were
	 * downloaded; the list task puts each key as false and only the certs task sets true, and the
	 * map stays null until a list first arrives.
	 */
	private static HashMap<String,Boolean> domainToIsDownloadSucceeded = null;
	/**
	 * Server list domains plus local cert CNs, rebuilt as a new set on each successful list
	 * download; while null, checkDomainValid answers false.
	 */
	private static Set<String> validDomains = null;

	/**
	 * Non-null means the list was downloaded; neither release nor resetState clears it, so a
	 * cached list survives a release.
	 */
	private static CertificatePinning certificatePinning = null;
	/**
	 * Kept so a still-running task of the same kind can be cancelled before a new one starts.
	 */
	private static DownloadCertListTask certListTask = null;
	private static DownloadCertsTask certsTask = null;

	/**
	 * One callback shared by both tasks; each task constructor overwrites it, and both
	 * onPostExecute methods read this field, so results go to whichever callback was set last.
	 */
	private static DownloadCallback callback = null;

	/**
	 * set appContext for AppRequest
	 * @param context
	 */
	public static void setAppContext(Context context) {
		appContext = context.getApplicationContext();
	}

	/**
	 * Downloads the cert list and certs without a specific domain
	 * @param callback
	 */
	public static void downloadAllCerts(DownloadCallback callback) {
		BOCLFLogUtil.d(TAG, "redirect to no specific domain runTask...");
		// A null url means "every cert in the list" in every method below.
		downloadCertsForUrl(null, callback);
	}

	/**
	 * pass null to url if not specific domain
	 * @param url
	 * @param callback
	 */
	public static void downloadCertsForUrl(String url, DownloadCallback callback) {
		// Branches are tried in order and the first true one wins, so a local CN match answers
		// success even before any list exists. Trace with url null and no list: the local check is
		// false for null, the list is missing, so the list task starts and later chains into
		// downloading all certs. With url null and a list loaded, the third branch is skipped
		// because null counts as allowed, isUrlDownloaded(null) is false, and all certs download.
		if (isUrlDomainIncludedInLocalCertList(url)) {

			BOCLFLogUtil.v(TAG,"=================================================");
			BOCLFLogUtil.v(TAG,"url matches local cert domain; no need to call download cert list & certs");
			BOCLFLogUtil.v(TAG,"=================================================");

			callback.onSuccess();
			
		} else if (!isCertListDownloaded()) {

			BOCLFLogUtil.v(TAG,"=================================================");
			BOCLFLogUtil.v(TAG,"downloading cert list...");
			BOCLFLogUtil.v(TAG,"=================================================");

			// A cancelled AsyncTask runs onCancelled instead of onPostExecute, so the replaced
			// task never reports to the new callback.
			cancelCertListTask();
			certListTask = new DownloadCertListTask(callback);
			// The url is not passed on: once the list arrives, the list task starts a download of
			// all certs, not only this url's.
			certListTask.execute();

		} else if ( !(url == null || isUrlInServerCertList(url)) ) {

			BOCLFLogUtil.i(TAG,"url [" + url + "] domain is not valid -> showing Data Not Received dialog; ");
			// Reached only with a list loaded and no list pattern matching the url's domain;
			// nothing is downloaded.
			callback.onDataNotReceived();

		} else if ( isUrlDownloaded(url) ) {

			BOCLFLogUtil.v(TAG,"=================================================");
			BOCLFLogUtil.v(TAG,"Cert list and certs have already been downloaded");
			BOCLFLogUtil.v(TAG,"=================================================");

			callback.onSuccess();

		} else if ( !isUrlDownloaded(url) ) {

			BOCLFLogUtil.v(TAG,"=================================================");
			if (url == null) {
				BOCLFLogUtil.v(TAG,"downloading ALL certs from cert list...");
			} else {
				BOCLFLogUtil.v(TAG,"downloading cert matching url:["+url+"] from cert list...");
			}
			BOCLFLogUtil.v(TAG,"=================================================");

			cancelCertsTask();
			certsTask = new DownloadCertsTask(url, callback);  // 如果url为null，则为下载所有证书
			certsTask.execute();

		}
	}

	/**
	 * Only used when runDownloadAllCertsTask finds no list yet.
	 */
	private static void runDownloadCertListTask(DownloadCallback callback) {
		cancelCertListTask();
		certListTask = new DownloadCertListTask(callback);
		certListTask.execute();
	}

	public static void cancelCertListTask() {
		// FINISHED tasks are left alone; cancel(true) may interrupt the background thread.
		if (certListTask != null && certListTask.getStatus() != AsyncTask.Status.FINISHED) {
			certListTask.cancel(true);
		}
	}

	private static void runDownloadAllCertsTask(DownloadCallback callback) {
		// The certs task with a null url reads certificatePinning; without a list it would return
		// a null map and report onFailure.
		if (!isCertListDownloaded()) {
			BOCLFLogUtil.e(TAG,"runDownloadAllCertsTask: certificatesList cannot be null; calling runDownloadCertListTask to get certificatesList");
			runDownloadCertListTask(callback);
			return;
		}
		cancelCertsTask();
		certsTask = new DownloadCertsTask(null, callback);
		certsTask.execute();
	}

	private static void cancelCertsTask() {
		if (certsTask != null && certsTask.getStatus() != AsyncTask.Status.FINISHED) {
			certsTask.cancel(true);
		}
	}

	/**
	 * Update Keystore with given certifiates
	 *
	 * @param certNameToCertMap - a HashMap certificates allowed to be stored in Keystore
	 * @return always <code>false</code>
	 */
	private static final boolean updateKeystores(Map<String, X509Certificate> certNameToCertMap) {
		// check if need to pin certs or not
		CertPinType certPinType = NortaTo.getInstance().getCertPinType();
		// A null pin type is treated as not trust-all, so the keystore still gets updated.
		String trustType = certPinType != null ? certPinType.getValue() : null;

		if (CertPinType.TrustAllCerts.getValue().equals(trustType)) {
			BOCLFLogUtil.d(TAG,"you trust all certs.so you don't need to update keystore");
		} else {
			// An empty map, such as from an empty server list or from every entry failing, only
			// logs here.
			if (certNameToCertMap != null && certNameToCertMap.size() > 0 ) {
				// re-init SSL only when the keystore was updated
				if (TrustedKeyStoreConfig.insert(appContext, certNameToCertMap)) {
					OkHttpUtils.getInstance().initSslWithStore(TrustedKeyStoreConfig.getTrustedKeyStore());
				}
			} else {
				BOCLFLogUtil.e(TAG,"updateKeystores: certNameToCertMap cannot be null");
			}
		}

		// The constant result is ignored by the only callers, the two onPostExecute branches.
		return false;
	}

	/**
	 * check whether the domain of the url matches any CN of the local certs
	 *
	 * @return <code>true</code> if any CN from local matches with the url
	 *         domain; <code>false</code> otherwise.
	 */
	private static final boolean isUrlDomainIncludedInLocalCertList(String url) {
		boolean isIncluded = false;

		// With no local CNs the answer is false whatever the url.
		if (TrustedKeyStoreConfig.getCNFromLocalCerts() == null) {
			BOCLFLogUtil.w(TAG,"isUrlDomainIncludedInLocalCertList: No certs in local (TrustedKeyStoreConfig.getCNFromLocalCerts() is null)");

		} else {

			if (url == null) {
				BOCLFLogUtil.e(TAG,"isUrlDomainIncludedInLocalCertList: url is null.so download all certs");
			} else {
				String url_domain = BOCLFUtils.getDomainFromValidUrl(url);
				Set<String> localCertCNs = TrustedKeyStoreConfig.getCNFromLocalCerts();

				if (url_domain != null) {
					// The first CN whose wildcardToRegex pattern matches ends the loop.
					for (String cn : localCertCNs) {
						// check the domain wildcards
						String domainRegEx = BOCLFUtils.wildcardToRegex(cn);
						if (url_domain.matches(domainRegEx)) {
							BOCLFLogUtil.i(TAG,"isUrlDomainIncludedInLocalCertList: domain \"" + url_domain
									+ "\" matches wildcard \"" + domainRegEx + "\"");
							isIncluded = true;
							break;
						}
						BOCLFLogUtil.d(TAG,"isUrlDomainIncludedInLocalCertList: domain \"" + url_domain
								+ "\" does not match wildcard \"" + domainRegEx + "\"");
					}

					if (!isIncluded) {
						BOCLFLogUtil.e(TAG,"isUrlDomainIncludedInLocalCertList: domain \"" + url_domain
								+ "\" is not included in local cert list");
					}
				} else {
					BOCLFLogUtil.e(TAG,"isUrlDomainIncludedInLocalCertList: domain is invalid; url->" + url);
				}
			}
		}
		return isIncluded;
	}

	/**
	 * scan url to see if server certList supports it, it will ignore whether
	 * download succeeded or not
	 *
	 * @return <code>true</code> if the url domain is in the server cert list; <code>false</code> otherwise
	 */
	private static final boolean isUrlInServerCertList(String url) {
		return scanUrlDomainIncludedInServerCertList(url, true);
	}

	private static final boolean isUrlDownloaded(String url) {
		return scanUrlDomainIncludedInServerCertList(url, false);
	}

	private static final boolean scanUrlDomainIncludedInServerCertList(String url, boolean doNotScanDownloadState) {
		boolean ret = false;

		// The 1/0 suffix tells the two callers apart in the logs.
		String funcName = "scanUrlDomainIncludedInServerCertList#" + (doNotScanDownloadState ? "1" : "0");

		// A null map means no list has been downloaded yet, so both callers get false.
		if (domainToIsDownloadSucceeded == null) {
			BOCLFLogUtil.w(TAG,funcName+": domainToIsDownloadSucceededHM cannot be null");
		} else if (url == null) {
			BOCLFLogUtil.e(TAG,funcName+": url is null");
		} else {
			String urlDomain = BOCLFUtils.getDomainFromValidUrl(url);
			if (urlDomain != null) {
				// HashMap order is unspecified, so when two patterns match the same url, which
				// flag is returned depends on that order.
				for (String domain : domainToIsDownloadSucceeded.keySet()) {
					// check the domain wildcards
					String domainRegEx = BOCLFUtils.wildcardToRegex(domain);
					if (urlDomain.matches(domainRegEx)) {
						BOCLFLogUtil.i(TAG,funcName+": domain \"" + urlDomain
								+ "\" matches wildcard \"" + domainRegEx + "\"");
						if (doNotScanDownloadState)  // for scan urls which will be download in the future
							return true;
						else // for scan url whose certs have been downloaded already
							return domainToIsDownloadSucceeded.get(domain);
					}
					BOCLFLogUtil.d(TAG,funcName+": domain \"" + urlDomain
							+ "\" does not match wildcard \"" + domainRegEx + "\"");
				}

				BOCLFLogUtil.e(TAG,funcName+": domain \"" + urlDomain
						+ "\" is not included in cert list");
			} else {
				BOCLFLogUtil.e(TAG,funcName+": domain is invalid; url->" + url);
			}
		}

		return ret;
	}

	/**
	 * Utility function to check whether a url is contained within a validated
	 * https domain or not.
	 *
	 * @param domain
	 *            - url to be checked.
	 * @return <code>true</code> if valid; <code>false</code> otherwise.
	 */
	public static final boolean checkDomainValid(String domain) {
		// Takes a bare domain and matches it as given, unlike the url-based checks that first
		// extract the domain.
		boolean isValid = false;

		if (validDomains == null) {
			BOCLFLogUtil.w(TAG,"checkDomainValid: validDomainSet cannot be null");
		} else {
			if (domain != null) {
				for (String validDomain : validDomains) {
					// check the domain wildcards
					String domainRegEx = BOCLFUtils.wildcardToRegex(validDomain);
					if (domain.matches(domainRegEx)) {
						BOCLFLogUtil.i(TAG,"checkDomainValid: domain \"" + domain
								+ "\" matches wildcard \"" + domainRegEx + "\"");
						isValid = true;
						break;
					}
					BOCLFLogUtil.d(TAG,"checkDomainValid: domain \"" + domain
							+ "\" does not match wildcard \"" + domainRegEx + "\"");
				}

				if (!isValid) {
					BOCLFLogUtil.e(TAG,"checkDomainValid: domain \"" + domain
							+ "\" is invalid");
				}
			} else {
				BOCLFLogUtil.e(TAG,"checkDomainValid: domain is null");
			}
		}

		return isValid;
	}

	public static final boolean isCertListDownloaded() {
		return certificatePinning != null;
	}

	public static void release() {
		resetState();
	}

	/**
	 * Cached list, validDomains and flags are kept, so a later downloadCertsForUrl resumes from
	 * them.
	 */
	private static void resetState() {
		cancelCertListTask();
		cancelCertsTask();
		callback = null;
	}

	static class DownloadCertListTask extends AsyncTask<Void, Void, CertificatePinning> {
		/**
		 * Stays true unless an SSL peer or handshake exception occurs; decides onSslFailure, which
		 * takes precedence over the generic failure.
		 */
		private boolean succeeded = true;
		/**
		 * Set for any other exception, leading to onFailure.
		 */
		private boolean failed = false;

		public DownloadCertListTask(DownloadCallback callback) {
			CertManager.callback = callback;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
		}

		@Override
		protected CertificatePinning doInBackground(Void... params) {
			CertificatePinning result = null;

			try {
				// Runs on the background thread; static state is only changed later in
				// onPostExecute on the main thread.
				result = AppRequest.getCertificatesListJson(appContext);
			} catch (SSLPeerUnverifiedException | SSLHandshakeException e) {
				succeeded = false;
			} catch (Exception e) {
				BOCLFLogUtil.e(TAG,"get cert list failed!");
				failed = true;
			}

			return result;
		}

		@Override
		protected void onPostExecute(CertificatePinning list) {
			super.onPostExecute(list);
			if (!succeeded) {
				callback.onSslFailure();
			} else if (list == null || failed) {
				BOCLFLogUtil.e(TAG,
						"cannot download cert list; fail to download cert / cert list is null");
				callback.onFailure(new Exception("failed in downloading cert list"));
			} else {
				certificatePinning = list;

				// Created once and reused; putting a domain again resets its flag to false, and
				// domains from an older list stay in the map.
				if (domainToIsDownloadSucceeded == null) {
					domainToIsDownloadSucceeded = new HashMap<>();
				}

				if (certificatePinning.getResult() != null) {
					validDomains = new HashSet<>();

					for (CertificatePinningPath item : certificatePinning.getResult()) {
						// Entries without a domain are skipped and get no flag.
						if (item != null && item.getDomain() != null) {
							validDomains.add(item.getDomain());
							domainToIsDownloadSucceeded.put(item.getDomain(), false);
							BOCLFLogUtil.i(TAG,"DownloadCertListTask DownloadCertListTask: validDomainSet & domainToIsDownloadSucceededHM added->"
											+ item.getDomain());
						}
					}

					// get local cn certs and put to valid domains
					Set<String> localCertCNSet = TrustedKeyStoreConfig.getCNFromLocalCerts();
					if (localCertCNSet != null) {
						for (String localCertCN : localCertCNSet) {
							if (localCertCN != null) {
								validDomains.add(localCertCN);
								BOCLFLogUtil.i(TAG,"DownloadCertListTask DownloadCertListTask: validDomainSet added local cert cn->" + localCertCN);
							}
						}
					}

					// Downloads every cert in the list, reporting to the shared callback.
					runDownloadAllCertsTask(callback);
				} else {
					// Only a null result ends here with onError; a non-null empty list still runs
					// the certs task, which returns an empty map and reports success.
					BOCLFLogUtil.w(TAG,"cert list is empty");
					validDomains = new HashSet<>();
					callback.onError(new Exception("cert list is empty"));
				}
			}
		}
	}

	static class DownloadCertsTask extends AsyncTask<Void, Void, Map<String, X509Certificate>> {
		/**
		 * Non-null selects the url-specific, all-or-nothing download; null selects the best-effort
		 * download of every list entry.
		 */
		private List<CertificatePinningPath> pathsToDownload;
		private boolean succeeded = true;

		public DownloadCertsTask(String url, DownloadCallback callback) {
			CertManager.callback = callback;
			pathsToDownload = null;
			// Matching runs in the constructor on the caller's thread, before execute.
			if (url != null) {
				try {
					if (certificatePinning != null
							&& certificatePinning.getResult() != null) {
						String url_domain = BOCLFUtils.getDomainFromValidUrl(url);
						if (url_domain != null) {
							if (certificatePinning.getResult().size() > 0) {
								for (CertificatePinningPath item : certificatePinning.getResult()) {
									// check the domain wildcards
									String domainRegEx = BOCLFUtils.wildcardToRegex(item.getDomain());
									if (url_domain.matches(domainRegEx)) {
										BOCLFLogUtil.i(TAG,"DownloadCertsTask: domain \"" + url_domain
												+ "\" matches wildcard \"" + domainRegEx + "\"; add to download map");

										// If no entry matches, this stays null and doInBackground
										// falls into the download-all branch.
										if (pathsToDownload == null)
											pathsToDownload = new ArrayList<>();

										pathsToDownload.add(item);
									} else {
										BOCLFLogUtil.d(TAG,"DownloadCertsTask: domain \""
														+ url_domain + "\" does not match wildcard \""
														+ domainRegEx + "\"");
									}
								}
							}
						}
					}
				} catch (Exception e) {
					// Entries collected before the exception stay in pathsToDownload, so only
					// those are downloaded.
					BOCLFLogUtil.e(TAG,"cannot get cert address to download; download all instead");
				}
			}
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
		}

		@Override
		protected Map<String, X509Certificate> doInBackground(Void... params) {
			Map<String, X509Certificate> resultMap = new HashMap<>();

			if (pathsToDownload != null) {
				X509Certificate certificate = null;
				String certName = null;

				Set<String> actualDomainsDownloaded = new HashSet<>();

				// All-or-nothing: the first failing entry stops the loop and nulls both
				// collections, so no cert is stored and no flag is set.
				for (CertificatePinningPath item : pathsToDownload) {
					boolean continueDownload = true;

					// 下载证书
					try {
						certificate = AppRequest.getCertificateByPath(appContext, item.getPath());
						if (certificate == null) {
							continueDownload = false;
						}
					} catch (SSLPeerUnverifiedException | SSLHandshakeException se) {
						continueDownload = false;
						succeeded = false;
					} catch (Exception e) {
						BOCLFLogUtil.e(TAG,
								"DownloadCertsTask doInBackground: #1 got exception->" +
										e.getMessage());
						continueDownload = false;
					}

					// 获取证书名
					try {
						// Name is the text between the last "/" and the last ".": for
						// "certs/server.cer", 5+1=6 to 12 gives "server". For "a.b/server",
						// substring(4,1) throws and is caught below.
						certName = item.getPath().substring(
								item.getPath().lastIndexOf("/") + 1, item.getPath().lastIndexOf("."));

						// A path like "certs/.cer" gives an empty name, which counts as a failure.
						if ("".equals(certName)) {
							continueDownload = false;
						}
					} catch (Exception e) {
						BOCLFLogUtil.e(TAG,
								"DownloadCertsTask doInBackground: #1 cannot grab cert name from cert path");
						continueDownload = false;
					}

					// The logged certName may still hold the previous entry's name, or null.
					if (continueDownload == false) {
						resultMap = null; // 如果下载一个证书失败，则不往表里添加证书
						actualDomainsDownloaded = null;
						BOCLFLogUtil.e(TAG,
								"DownloadCertsTask doInBackground: #1 download single cert Fail for certName->"
										+ certName);
						break;
					} else {
						//如果证书下载完成，直接向表里添加证书
						resultMap.put(certName, certificate);
						// A set, so entries sharing a domain flag it once.
						actualDomainsDownloaded.add(item.getDomain());

						BOCLFLogUtil.i(TAG,
								"DownloadCertsTask doInBackground: #1 resultMap added->"
										+ certName);
					}
				}

				// update domainToIsDownloadSucceeded map
				if (actualDomainsDownloaded != null) {
					for (String domain : actualDomainsDownloaded) {
						// !!! 在所有证书正确下载完成时，更新证书下载表
						domainToIsDownloadSucceeded.put(domain, true);
						BOCLFLogUtil.i(
								TAG,
								"DownloadCertsTask doInBackground: #1 updated map with domain->"
										+ domain);
					}
				}
			} else if (certificatePinning != null
					&& certificatePinning.getResult() != null) {
				// Best-effort: each entry succeeds or fails on its own.
				if (certificatePinning.getResult().size() > 0) {
					// Records which cert name each domain stored, so a later failure for the same
					// domain can remove it.
					Map<String, String> domainToCertName = new HashMap<>();
					Map<String, X509Certificate> certNameToCertMap = new HashMap<>();
					if (domainToIsDownloadSucceeded != null)
						certNameToCertMap.putAll(certNameToCertMap);

					for (CertificatePinningPath item : certificatePinning.getResult()) {
						try {if (item != null && item.getDomain() != null
									&& item.getPath() != null) {
								// 获取证书名称	
								String certName = null;
								try {
									// On a malformed path certName stays null; the download still
									// runs and then counts as a failure.
									certName = item.getPath().substring(
											item.getPath().lastIndexOf("/") + 1,item.getPath().lastIndexOf("."));
								} catch (Exception e) {
									BOCLFLogUtil.e(
											TAG,
											"DownloadCertsTask doInBackground: #2 cannot grab cert name from cert path");
								}
								
								BOCLFLogUtil.d(TAG,
											"DownloadCertsTask doInBackground: set certName into certNameToCertMap->"
													+ certName);
									// 下载证书
								X509Certificate certificate = AppRequest.getCertificateByPath(appContext, item.getPath());
								if (certName != null && certificate != null) {
								   // 在下载单个证书完成时，往下载表中更新单个证书
									certNameToCertMap.put(certName, certificate);
									domainToCertName.put(item.getDomain(),certName);
	
									BOCLFLogUtil.i(TAG,
											"DownloadCertsTask doInBackground: #2 resultMap added->"
													+ certName);
	
									// !!! 表时域名，而不是证书名
									if (domainToIsDownloadSucceeded
											.containsKey(item.getDomain())) {
										domainToIsDownloadSucceeded
												.put(item.getDomain(), true);
										BOCLFLogUtil
												.i(TAG,
														"DownloadCertsTask doInBackground: #2 updated map with domain->"
																+ item.getDomain());
									}
								} else {
									BOCLFLogUtil.e(TAG,
											"DownloadCertsTask doInBackground: #2 download cert fail for domain->"
													+ item.getDomain());
	
									// !!! 表时域名，而不是证书名
									if (domainToIsDownloadSucceeded
											.containsKey(item.getDomain())) {
										domainToIsDownloadSucceeded.put(
												item.getDomain(), false);
										BOCLFLogUtil.e(
												TAG,
												"DownloadCertsTask doInBackground: #2 set DownloadSucceededMap to false for domain->"
														+ item.getDomain());
									}
	
									// remove downloaded cert or not
									if (domainToCertName != null &&
											domainToCertName.containsKey(item.getDomain())) {
										if (certNameToCertMap != null &&
												certNameToCertMap.containsKey(domainToCertName.get(item.getDomain()))) {
											BOCLFLogUtil.e(
													TAG,
													"DownloadCertsTask doInBackground: #2 remove domain->"
															+ domainToCertName.get(item.getDomain())
															+ " in resultMap");
	
											certNameToCertMap.remove(domainToCertName.get(item.getDomain()));
											domainToCertName.remove(item.getDomain());
										}
									}
	
								}
							} else {
								BOCLFLogUtil.w(TAG,
										"DownloadCertsTask doInBackground: #2 certAddress is not completed");
							}
						} catch (SSLPeerUnverifiedException | SSLHandshakeException se) {
							succeeded = false;
						} catch (Exception e) {
							BOCLFLogUtil
									.e(TAG,
											"DownloadCertsTask doInBackground: #2 got exception->"
													+ e.getMessage());
						}
					}

					// 最终批量更新证书
					resultMap = certNameToCertMap;
				} else {
					BOCLFLogUtil
							.w(TAG,
									"DownloadCertsTask doInBackground: No certs needed to be downloaded (certificatesList.getResult.size == 0)");
					resultMap = new HashMap<>(); // return empty map
				}
			} else {
				BOCLFLogUtil
						.e(TAG,
								"DownloadCertsTask doInBackground: certificatesList / certificatesList.getResult is empty");
				// Null leads to onFailure in onPostExecute.
				resultMap = null;
			}

			return resultMap;
		}


		@Override
		protected void onPostExecute(Map<String, X509Certificate> resultMap) {
			super.onPostExecute(resultMap);
			// SSL failure is checked first and is what the callback hears; the certs that did
			// download still go into the keystore, as their domains are flagged downloaded.
			if (!succeeded) {
				if (resultMap != null) {
					updateKeystores(resultMap);
				}
				callback.onSslFailure();
			} else if (resultMap != null) {
				// Update Certificates in Keystore
				updateKeystores(resultMap);
				callback.onSuccess();
			} else {
				BOCLFLogUtil
						.d(TAG,
								"DownloadCertsTask onPostExecute: resultMap returned is empty;");
				callback.onFailure(new Exception("failed in downloading certs"));
			}

		}

	}

	/**
	 * onError comes only from a null list result, onDataNotReceived only from downloadCertsForUrl,
	 * and onSslFailure from either task when an SSL peer or handshake exception occurred.
	 */
	public interface DownloadCallback {
		void onSuccess();
		void onError(Exception e);
		void onSslFailure();
		void onFailure(Exception e);
		void onDataNotReceived();
	}

}
