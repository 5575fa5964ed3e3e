/*
 * Profile exposing a map of named OkHttpClient instances plus a single client.
 */
package sg.bigo.mobile.android.flutter.terra.adapter

import okhttp3.OkHttpClient

import sg.bigo.mobile.android.flutter.terra.Profile

interface HttpProfile : Profile {
    fun getClients(): Map<String, OkHttpClient>
    fun getClient(): OkHttpClient
}
