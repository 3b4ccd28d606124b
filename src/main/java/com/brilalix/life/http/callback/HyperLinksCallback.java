/*
 * Merges a downloaded hyperlink list into the HyperLinks object passed at construction, updating
 * that object in place and returning it. The class is abstract, so callers use a subclass.
 */
package com.brilalix.life.http.callback;

import com.alibaba.fastjson.JSON;
import com.brilalix.life.bean.hyperlink.HyperLink;
import com.brilalix.life.bean.hyperlink.HyperLinks;
import com.nortato.okhttp.callback.Callback;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import okhttp3.Response;

public abstract class HyperLinksCallback extends Callback {

	/**
	 * Held across calls: each successful merge replaces its domain HTML and its result list.
	 */
	private HyperLinks hyperLinks;

	public HyperLinksCallback( HyperLinks hyperLinks ) {
		this.hyperLinks = hyperLinks;
	}

	@Override
	public Object parseNetworkResponse(Response response) throws IOException {
		return mergeHyperLinks( response );
	}

	public HyperLinks mergeHyperLinks(Response response) throws IOException {
		String jsonResult = response.body().string();
		HyperLinks newHyperLinkGroups = JSON.parseObject( jsonResult, HyperLinks.class );

		// A merge needs at least one incoming entry; an empty result leaves the held links
		// untouched.
		if( newHyperLinkGroups != null && newHyperLinkGroups.getResult().size() > 0 ) {
			hyperLinks.setDomainHtml( newHyperLinkGroups.getDomainHtml() );

			// The new list keeps only old links whose uniq matches an incoming one, ignoring case.
			// Incoming links with no old match are dropped, and an old link matching two incoming
			// entries is added twice. Example: old {a, b} and new {B, c} give [b] carrying B's
			// fields.
			List<HyperLink> updatedLinks = new ArrayList<>();
			for( HyperLink newHyperLink : newHyperLinkGroups.getResult()) {
				for( HyperLink oldHyperLink : hyperLinks.getResult() ) {
					if(oldHyperLink.getUniq().equalsIgnoreCase(newHyperLink.getUniq())) {
						oldHyperLink.setUrlOrContentEn( newHyperLink.getUrlOrContentEn() );
						oldHyperLink.setUrlOrContentZhs( newHyperLink.getUrlOrContentZhs() );
						oldHyperLink.setUrlOrContentZht( newHyperLink.getUrlOrContentZht() );
						oldHyperLink.setType(newHyperLink.getType());
						oldHyperLink.setSeq(newHyperLink.getSeq());

						oldHyperLink.setTitleEn(newHyperLink.getTitleEn());
						oldHyperLink.setTitleZht(newHyperLink.getTitleZht());
						oldHyperLink.setTitleZhs(newHyperLink.getTitleZhs());
						updatedLinks.add( oldHyperLink );
					}
				}
			}

			hyperLinks.setResult( updatedLinks );
			// Sorting requires HyperLink to be Comparable and reorders the list just stored in the
			// held object.
			Collections.sort( hyperLinks.getResult() );
			return hyperLinks;
		}

		// No result from the server: return the parsed response as it is
		return newHyperLinkGroups;
	}
}
