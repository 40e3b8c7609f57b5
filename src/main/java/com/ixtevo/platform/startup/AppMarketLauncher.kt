/*
 * Sends the user to this app's page in an app store, choosing the store by device manufacturer.
 * openMarketForDevice picks a route. Huawei and Honor devices try the Huawei store and then the
 * Honor store. Xiaomi, OPPO-family and vivo devices use a store-specific market URI. Any other
 * manufacturer tries a vendor store from MARKET_PACKAGES and then any market handler. Every route
 * ends in the same fallback chain: a market search by app name, then a web page for the app, then
 * a toast if even that cannot open.
 */
package com.ixtevo.platform.startup

import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.widget.Toast

import androidx.core.net.toUri

import com.ixtevo.platform.R

import java.util.Locale

object AppMarketLauncher {
    // Package names for major Chinese Android app stores and Google Play
    object PackageNames {
        const val HUAWEI_APPMARKET = "com.huawei.appmarket"
        const val XIAOMI_MARKET = "com.xiaomi.market"
        const val OPPO_MARKET = "com.oppo.market"
        const val BBK_APPSTORE = "com.bbk.appstore"
        const val QIHOO_APPSTORE = "com.qihoo.appstore"
        const val MEIZU_MSTORE = "com.meizu.mstore"
        const val LENOVO_APPSTORE = "com.lenovo.leos.appstore"
        const val ZTE_MARKET = "zte.com.market"
        const val ZHUOYI_MARKET = "com.zhuoyi.market"
        const val ANDROID_VENDING = "com.android.vending" // Google Play
        const val NUBIA_NEOSTORE = "com.nubia.neostore"
        const val MEITU_APPSTORE = "com.android.mobile.appstore"
        const val BAIDU_APPSEARCH = "com.baidu.appsearch"
        const val TENCENT_QQDOWNLOADER = "com.tencent.android.qqdownloader"
        const val PP_ASSISTANT = "com.pp.assistant"
        const val GOAPK_MARKET = "com.goapk.market"
        const val WANDOUJIA_PHONENIX = "com.wandoujia.phonenix2"
    }

    private const val MARKET_URI_PREFIX = "market://details?id="
    private const val HONOR_MARKET_URI_PREFIX = "honormarket://details?id="

    /**
     * Map of device manufacturer to corresponding app market package name
     */
    private val MARKET_PACKAGES = mapOf(
        "HUAWEI" to PackageNames.HUAWEI_APPMARKET,
        "XIAOMI" to PackageNames.XIAOMI_MARKET,
        "OPPO" to PackageNames.OPPO_MARKET,
        "VIVO" to PackageNames.BBK_APPSTORE,
        "360" to PackageNames.QIHOO_APPSTORE,
        "MEIZU" to PackageNames.MEIZU_MSTORE,
        "LENOVO" to PackageNames.LENOVO_APPSTORE,
        "ZTE" to PackageNames.ZTE_MARKET,
        "XIAOLAJIAO" to PackageNames.ZHUOYI_MARKET,
        "NUBIA" to PackageNames.NUBIA_NEOSTORE,
        "SONY" to PackageNames.ANDROID_VENDING,
        "GOOGLE" to PackageNames.ANDROID_VENDING,
        "ONEPLUS" to PackageNames.OPPO_MARKET,
        "MEITU" to PackageNames.MEITU_APPSTORE,
        "HONOR" to PackageNames.HUAWEI_APPMARKET
    )

    /**
     * Returns true only if getPackageInfo finds the package. An absent package throws
     * NameNotFoundException and yields false, and an empty name returns false without querying.
     */
    private fun isPackageInstalled(packageName: String, context: Context): Boolean {
        if (packageName.isEmpty()) return false
        return try {
            context.packageManager.getPackageInfo(packageName, 0)
            true
        } catch (e: PackageManager.NameNotFoundException) {
            false
        }
    }

    /**
     * Last step of the fallback chain, reached from openMarketSearch. It opens an http page that
     * carries this app's package name. FLAG_ACTIVITY_NEW_TASK lets it start from a non-Activity
     * context. It returns true if launched; on any exception it shows a toast telling the user to
     * update through a store and returns false.
     */
    private fun openQqAppPage(context: Context): Boolean {
        val uri =
            "http://a.app.qq.com/o/simple.jsp?fromcase=70051&g_f=1182517&pkgname=${context.packageName}&scenevia=XQYFX"
        return try {
            val intent = Intent(
                Intent.ACTION_VIEW,
                uri.toUri()
            )
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
            true
        } catch (e: Exception) {
            Toast.makeText(context, "无法打开应用市场或浏览器，请前往应用商店或应用宝进行更新", Toast.LENGTH_SHORT).show()
            false
        }
    }

    /**
     * 打开设备对应的应用商店（多厂商适配版本）
     * 
     * 支持厂商及对应应用商店：
     * - 华为/荣耀(Huawei/Honor): 华为应用商店 → 荣耀应用市场
     * - 小米/红米(Xiaomi/Redmi): 小米应用商店
     * - OPPO/一加/realme: OPPO软件商店
     * - vivo: vivo应用商店
     * - 其他设备: 按厂商匹配的应用商店 / 通用市场
     * 
     * @param context 上下文
     */
    fun openMarketForDevice(context: Context) {
        val packageName = context.packageName
        // Lowercasing with Locale.ROOT keeps the contains checks below independent of the device
        // language.
        val manufacturer = Build.MANUFACTURER.lowercase(Locale.ROOT)

        // Branches are tested in order by substring match, and the first match wins. For example,
        // "HONOR" becomes "honor" and takes the Huawei branch, which then falls back to the Honor
        // store.
        when {
            // 华为设备 - 优先级：华为应用商店 > 荣耀应用市场
            manufacturer.contains("huawei") || manufacturer.contains("honor") || manufacturer.contains("honour") -> {
                openHuaweiMarket(context)
            }

            // 小米设备 - 应用商店
            manufacturer.contains("xiaomi") || manufacturer.contains("redmi") -> {
                startMarketIntent(
                    context,
                    uri = "$MARKET_URI_PREFIX${packageName}",
                    marketPackage = PackageNames.XIAOMI_MARKET
                )
            }

            // OPPO设备 - OPPO软件商店
            manufacturer.contains("oppo") || manufacturer.contains("oneplus") || manufacturer.contains("realme") -> {
                // Android 10 及以上使用 com.heytap.market，旧版本使用 com.oppo.market
                val marketPackage = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    "com.heytap.market"
                } else {
                    PackageNames.OPPO_MARKET
                }
                // Adds this app's own versionCode to the link. For package com.example at
                // versionCode 42, the link ends in "&v_code=42&atd=true".
                val uri =
                    "$MARKET_URI_PREFIX${packageName}&caller=com.oppo.cdo.demo&v_code=${
                        context.packageManager.getPackageInfo(
                            packageName,
                            0
                        ).versionCode
                    }&atd=true"
                startMarketIntent(
                    context,
                    uri, marketPackage
                )
            }


            // vivo设备 - vivo应用商店
            manufacturer.contains("vivo") -> {
                startMarketIntent(
                    context,
                    uri = "$MARKET_URI_PREFIX${packageName}&th_name=need_comment",
                    marketPackage = PackageNames.BBK_APPSTORE
                )
            }

            // 其他设备 - 按厂商匹配应用商店
            else -> {
                // Reached by any manufacturer whose lowercased name contains none of the strings
                // tested above.
                openVendorMarket(context)
            }
        }
    }

    /**
     * 启动市场 Intent（通用方法）
     */
    private fun startMarketIntent(context: Context, uri: String, marketPackage: String?) {
        // setPackage restricts the intent to the named store. If that store is missing,
        // startActivity throws ActivityNotFoundException and the search fallback runs. A null
        // marketPackage leaves resolution to the system.
        try {
            val intent = Intent(
                Intent.ACTION_VIEW,
                uri.toUri()
            )
            marketPackage?.let { intent.setPackage(it) }
            intent.addCategory(Intent.CATEGORY_BROWSABLE)
            context.startActivity(intent)
        } catch (e: Exception) {
            openMarketSearch(context)
        }
    }

    /**
     * 打开荣耀应用市场（华为应用市场打开失败时的备用渠道）
     */
    private fun openHonorMarket(context: Context) {
        val honorMarketPackage = "com.hihonor.appmarket"
        try {
            val uri = "$HONOR_MARKET_URI_PREFIX${context.packageName}"
            val intent = Intent(
                Intent.ACTION_VIEW,
                uri.toUri()
            )
            intent.setPackage(honorMarketPackage)
            context.startActivity(intent)
        } catch (e: Exception) {
            openMarketSearch(context)
        }
    }

    /**
     * 打开华为应用市场（标准方式）
     */
    private fun openHuaweiMarket(context: Context) {
        // The Huawei store is opened with a custom action plus an APP_PACKAGENAME extra instead of
        // a URI. Any failure moves on to the Honor store.
        try {
            val intent = Intent("com.huawei.appmarket.intent.action.AppDetail")
            intent.setPackage(PackageNames.HUAWEI_APPMARKET)
            intent.putExtra("APP_PACKAGENAME", context.packageName)
            context.startActivity(intent)
        } catch (e: Exception) {
            openHonorMarket(context)
        }
    }

    /**
     * 按应用名称在应用市场中搜索
     */
    private fun openMarketSearch(context: Context): Boolean {
        return try {
            val appName = context.getString(R.string.app_name)
            val uri = "market://search?q=$appName"
            val intent = Intent(Intent.ACTION_VIEW).apply {
                data = uri.toUri()
            }
            context.startActivity(intent)
            true
        } catch (e: Exception) {
            openQqAppPage(context)
        }
    }

    /**
     * 按设备厂商打开对应的应用商店
     */
    private fun openVendorMarket(context: Context) {
        val uri = "$MARKET_URI_PREFIX${context.packageName}".toUri()
        val vendorIntent = Intent(Intent.ACTION_VIEW, uri).apply {
            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }

        // Uses an exact key match on the uppercased manufacturer: "Meizu" becomes "MEIZU" and maps
        // to com.meizu.mstore. An unlisted name leaves the intent unrestricted.
        val vendorPackage = MARKET_PACKAGES[Build.MANUFACTURER.uppercase(Locale.ROOT)]
        vendorPackage?.let { vendorIntent.setPackage(it) }

        try {
            context.startActivity(vendorIntent)
        } catch (e: Exception) {
            // 厂商市场失败，尝试通用市场
            openGenericMarket(context)
        }
    }

    /**
     * 打开通用市场（终极备用方案）
     */
    private fun openGenericMarket(context: Context) {
        val uri = "$MARKET_URI_PREFIX${context.packageName}".toUri()
        val intent = Intent(Intent.ACTION_VIEW, uri).apply {
            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }

        try {
            context.startActivity(intent)
        } catch (e: Exception) {
            openMarketSearch(context)
        }
    }

}
