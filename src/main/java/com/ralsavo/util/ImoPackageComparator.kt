/*
 * Orders packages by their rank in ImoPackages.packageIds; compareValues puts unlisted packages
 * (null rank) first.
 */
package com.ralsavo.util

import android.content.pm.PackageInfo

internal class ImoPackageComparator : Comparator<PackageInfo> {
    override fun compare(p0: PackageInfo, p1: PackageInfo): Int {
        return compareValues(ImoPackages.packageIds[p0.packageName], ImoPackages.packageIds[p1.packageName])
    }
}
