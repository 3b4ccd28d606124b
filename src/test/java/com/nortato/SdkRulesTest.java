package com.nortato;

import android.content.Context;

import com.nortato.base.BankType;
import com.nortato.base.CertPinType;
import com.nortato.base.EnvType;
import com.nortato.bean.Env;
import com.nortato.config.LaunchConfig;
import com.nortato.utils.BOCLFUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The launch flow's pure rules: how bank, environment and pin types are named, which environment
 * readConfig picks, and how certificate domains (with * and ?) match a url's host.
 */
@RunWith(RobolectricTestRunner.class)
public class SdkRulesTest {

    @Test
    public void typeNamesParseAsTheConfigWritesThem() {
        assertEquals(BankType.BOC, BankType.isType("boc"));
        assertNull(BankType.isType("XYZ"));
        assertEquals(EnvType.PROD, EnvType.isType("PROD"));
        assertNull(EnvType.isType("prod"));
        assertEquals(CertPinType.TrustAllCerts, CertPinType.isType("0"));
        assertEquals(CertPinType.TrustSpecifyCerts, CertPinType.isType("1"));
        assertNull(CertPinType.isType(" 1"));
    }

    @Test
    public void readConfigPicksTheBanksEnvironment() {
        Context context = RuntimeEnvironment.getApplication();
        assertNull(BOCLFUtils.readConfig(context, "BOCHKLFConfig.json", "BOC", "SIT"));
        Env prod = BOCLFUtils.readConfig(context, "BOCHKLFConfig.json", "boc", "PROD");
        assertEquals("PROD", LaunchConfig.env);
        assertEquals("https://lifeapp.example", prod.getAppBaseURL());
        assertEquals("012", prod.getBankId());
        assertEquals("https://store.example/apps/details?id=com.brilalix.boclife", prod.getAppLinkAOS());
        assertEquals("https://lifeapp.example/brilalixGenInterConApi/api/reportRootErrorCode", prod.getRootReportUrl());
    }

    @Test
    public void certDomainWildcardsMatchWholeHostNames() {
        assertEquals("lifeapp.example", BOCLFUtils.getDomainFromValidUrl("https://lifeapp.example:443/h5/a.html?x=1"));
        assertNull(BOCLFUtils.getDomainFromValidUrl("lifeapp.example/h5"));
        assertTrue(matches("*.example", "lifeapp.example"));
        assertTrue(matches("*.example", "a.b.example"));
        assertFalse(matches("*.example", "lifeapp.example.test"));
        assertFalse(matches("lifeapp.example", "lifeappXexample"));
        assertTrue(matches("lifeapp.exampl?", "lifeapp.example"));
        assertFalse(matches("?.example", "ab.example"));
    }

    private static boolean matches(String certDomain, String host) {
        return host.matches(BOCLFUtils.wildcardToRegex(certDomain));
    }
}
