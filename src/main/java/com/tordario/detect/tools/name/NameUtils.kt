/*
 * Builds a readable device name for the running phone. getModelName first checks a fixed list of
 * system properties through AppUtils.getStrProperty. For the first one that is not empty, it puts
 * Build.BRAND in front of the value. When none is set, it compares Build.BRAND case-insensitively
 * to pick a per-brand table object and looks up Build.MODEL there, returning the table's name
 * unchanged. Any miss ends in a brand-plus-model string built from Build alone.
 */
package com.tordario.detect.tools.name

import android.annotation.SuppressLint
import android.os.Build
import com.tordario.detect.tools.utils.AppUtils

object NameUtils {
    /**
     * Returns a name on every path. The order of the checks below decides which source wins,
     * because each one returns as soon as it finds a value.
     */
    @SuppressLint("SetTextI18n")
    fun getModelName(): String {
        //不同品牌用不同的方式获取名字
        //LG
        AppUtils.getStrProperty("ro.lge.petname", "").takeIf { it.isNotEmpty() }?.let { name ->
            return "${Build.BRAND} ${name.replace(Build.BRAND, "")}"
        }

        // Each property check passes "" as the default and skips the value only when it is empty.
        // On a hit it removes every case-sensitive occurrence of Build.BRAND from the value and
        // puts the brand in front. So brand "nubia" with value "nubia Z50" gives "nubia " followed
        // by " Z50".
        AppUtils.getStrProperty("ro.product.display", "").takeIf { it.isNotEmpty() }?.let { name ->
            return "${Build.BRAND} ${name.replace(Build.BRAND, "")}"
        }

        //oppo
        AppUtils.getStrProperty("ro.oppo.market.name", "").takeIf { it.isNotEmpty() }?.let { name ->
            return "${Build.BRAND} ${name.replace(Build.BRAND, "")}"
        }

        //vivo
        AppUtils.getStrProperty("ro.vivo.market.name", "").takeIf { it.isNotEmpty() }?.let { name ->
            return "${Build.BRAND} ${name.replace(Build.BRAND, "")}"
        }

        // Generic market-name keys sit between vendor ones, so a device that sets both this key
        // and a later vendor key reports this one.
        AppUtils.getStrProperty("ro.product.marketname", "").takeIf { it.isNotEmpty() }?.let { name ->
            return "${Build.BRAND} ${name.replace(Build.BRAND, "")}"
        }

        AppUtils.getStrProperty("ro.config.marketing_name", "").takeIf { it.isNotEmpty() }?.let { name ->
            return "${Build.BRAND} ${name.replace(Build.BRAND, "")}"
        }

        //zte
        AppUtils.getStrProperty("ro.vendor.product.ztename", "").takeIf { it.isNotEmpty() }?.let { name ->
            return "${Build.BRAND} ${name.replace(Build.BRAND, "")}"
        }

        // ODM and vendor partition keys are read only after all the product-level ones above have
        // come back empty.
        AppUtils.getStrProperty("ro.product.odm.marketname", "").takeIf { it.isNotEmpty() }?.let { name ->
            return "${Build.BRAND} ${name.replace(Build.BRAND, "")}"
        }

        //LG
        AppUtils.getStrProperty("ro.boot.vendor.lge.petname", "").takeIf { it.isNotEmpty() }?.let { name ->
            return "${Build.BRAND} ${name.replace(Build.BRAND, "")}"
        }

        //vivo
        AppUtils.getStrProperty("ro.vendor.vivo.market.name", "").takeIf { it.isNotEmpty() }?.let { name ->
            return "${Build.BRAND} ${name.replace(Build.BRAND, "")}"
        }

        //oppo
        AppUtils.getStrProperty("ro.vendor.oplus.market.name", "").takeIf { it.isNotEmpty() }?.let { name ->
            return "${Build.BRAND} ${name.replace(Build.BRAND, "")}"
        }

        AppUtils.getStrProperty("ro.product.vendor.marketname", "").takeIf { it.isNotEmpty() }?.let { name ->
            return "${Build.BRAND} ${name.replace(Build.BRAND, "")}"
        }

        //华硕
        AppUtils.getStrProperty("ro.vendor.asus.product.mkt_name", "").takeIf { it.isNotEmpty() }?.let { name ->
            return "${Build.BRAND} ${name.replace(Build.BRAND, "")}"
        }

        // 按品牌从型号表中查找名字
        when {
            // This is reached only when every property was empty. Table lookups match Build.MODEL
            // exactly and return the stored name as it is, without adding the brand.
            Build.BRAND.equals("360", ignoreCase = true) -> {
                _360.name[Build.MODEL]?.let { model ->
                    return model
                }
            }

            // A brand that matches but whose model is missing from its table leaves the when
            // without returning and reaches the fallback after it.
            Build.BRAND.equals("Huawei", ignoreCase = true) -> Huawei.name[Build.MODEL]?.let { model ->
                return model
            }

            Build.BRAND.equals("Honor", ignoreCase = true) -> Honor.name[Build.MODEL]?.let { model ->
                return model
            }

            Build.BRAND.equals("Xiaomi", ignoreCase = true) -> Xiaomi.name[Build.MODEL]?.let { model ->
                return model
            }

            Build.BRAND.equals("OnePlus", ignoreCase = true) -> Oneplus.name[Build.MODEL]?.let { model ->
                return model
            }

            Build.BRAND.equals("Oppo", ignoreCase = true) -> Oppo.name[Build.MODEL]?.let { model ->
                return model
            }

            Build.BRAND.equals("Realme", ignoreCase = true) -> Realme.name[Build.MODEL]?.let { model ->
                return model
            }

            Build.BRAND.equals("Vivo", ignoreCase = true) -> Vivo.name[Build.MODEL]?.let { model ->
                return model
            }

            Build.BRAND.equals("Meizu", ignoreCase = true) -> Meizu.name[Build.MODEL]?.let { model ->
                return model
            }

            Build.BRAND.equals("Asus", ignoreCase = true) -> Asus.name[Build.MODEL]?.let { model ->
                return model
            }

            Build.BRAND.equals("BlackShark", ignoreCase = true) -> BlackShark.name[Build.MODEL]?.let { model ->
                return model
            }

            Build.BRAND.equals("Coolpad", ignoreCase = true) -> Coolpad.name[Build.MODEL]?.let { model ->
                return model
            }

            Build.BRAND.equals("Google", ignoreCase = true) -> Google.name[Build.MODEL]?.let { model ->
                return model
            }

            Build.BRAND.equals("Letv", ignoreCase = true) -> Letv.name[Build.MODEL]?.let { model ->
                return model
            }

            Build.BRAND.equals("Motorola", ignoreCase = true) -> Motorola.name[Build.MODEL]?.let { model ->
                return model
            }

            Build.BRAND.equals("Lenovo", ignoreCase = true) -> Lenovo.name[Build.MODEL]?.let { model ->
                return model
            }

            Build.BRAND.equals("Zte", ignoreCase = true) -> Zte.name[Build.MODEL]?.let { model ->
                return model
            }

            Build.BRAND.equals("Zhixuan", ignoreCase = true) -> Zhixuan.name[Build.MODEL]?.let { model ->
                return model
            }

            Build.BRAND.equals("Nokia", ignoreCase = true) -> Nokia.name[Build.MODEL]?.let { model ->
                return model
            }

            Build.BRAND.equals("Nubia", ignoreCase = true) -> Nubia.name[Build.MODEL]?.let { model ->
                return model
            }

            Build.BRAND.equals("Sony", ignoreCase = true) -> Sony.name[Build.MODEL]?.let { model ->
                return model
            }

            Build.BRAND.equals("Smartisan", ignoreCase = true) -> Smartisan.name[Build.MODEL]?.let { model ->
                return model
            }

            // Samsung matches by substring instead. The first entry, in the map's iteration order,
            // whose key occurs anywhere in Build.MODEL wins, so a MODEL that holds a key plus
            // extra characters still matches.
            Build.BRAND.equals("Samsung", ignoreCase = true) -> Samsung.name.entries.find {
                Build.MODEL.contains(it.key)
            }?.value?.let { value ->
                return value
            }

            else -> {
                // Brands with no table get the same brand-plus-model string as the final return,
                // built from Build.MODEL with Build.BRAND removed.
                return "${Build.BRAND} ${Build.MODEL.replace(Build.BRAND, "")}"
            }

        }

        // This is the fallback for a listed brand whose table has no entry for this model, for
        // example brand "Sony" with a MODEL that is not in its table.
        return "${Build.BRAND} ${Build.MODEL.replace(Build.BRAND, "")}"
    }
}
