/*
 * Holds one tab's id, name and icon, filled in by Gson from JSON. Other classes can only read the
 * values, and equality covers all three fields.
 */
package com.ralsavo.component.backend.model.common

import com.google.gson.annotations.SerializedName

class AppTabInfo {
    @SerializedName("tab_id")
    var tabId: Int ?= null
        private set

    @SerializedName("tab_name")
    var tabName: String ?= null
        private set

    @SerializedName("tab_icon")
    var tabIcon: String ?= null
        private set

    override fun toString(): String {
        return "AppTabInfo(tabId=${tabId}, tabName=${tabName}, tabIcon=${tabIcon})"
    }

    override fun hashCode(): Int {
        // Example: tabId 2 with both strings null gives 2, then 62, then 1922, because each null
        // string adds 0 at its step.
        var i = tabId?.hashCode() ?: 0
        i = i * 31 + (tabName?.hashCode() ?: 0)
        return i * 31 + (tabIcon?.hashCode() ?: 0)
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }
        else if (other is AppTabInfo) {
            if (this.tabId != other.tabId ||
                this.tabName != other.tabName ||
                this.tabIcon != other.tabIcon)
            {
                return false
            }
            else {
                return true
            }
        }
        else {
            return false
        }
    }
}
