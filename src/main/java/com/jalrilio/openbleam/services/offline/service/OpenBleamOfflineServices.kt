/*
 * Sets up the offline flavour of the shared services. It registers GraphQL custom type adapters
 * and exposes the signed-in user's id as a Single. It also holds the process-wide Room database
 * and event service. initialize() must run before offlineDatabase or eventService is read, because
 * both are lateinit and are set only there.
 */
package com.jalrilio.openbleam.services.offline.service

import androidx.room.Room

import com.jalrilio.mdk.adele.Adele
import com.jalrilio.openbleam.common.graphql.ApolloCustomTypeAdapters
import com.jalrilio.openbleam.graphql.mobile.openbleam_offline.thing.type.CustomType
import com.jalrilio.openbleam.graphql.mobile.openbleam_offline.form.type.CustomType as FormCustomType
import com.jalrilio.openbleam.services.auth.OpenBleamAuth
import com.jalrilio.openbleam.services.common.OpenBleamServices
import com.jalrilio.openbleam.services.offline.data.OfflineDatabase
import com.jalrilio.openbleam.services.offline.service.event.EventService

import io.reactivex.Single

import java.net.URI

abstract class OpenBleamOfflineServices: OpenBleamServices() {

    override fun getSubDomain(): String = ""

    /**
     * NXRN is mapped for both the thing and form schemas, while JSON is mapped only for the form
     * schema.
     */
    override fun addCustomTypeAdapters() {
        mApolloClientBuilder.addCustomTypeAdapter(CustomType.NXRN, ApolloCustomTypeAdapters.NXRN())
        mApolloClientBuilder.addCustomTypeAdapter(FormCustomType.NXRN, ApolloCustomTypeAdapters.NXRN())
        mApolloClientBuilder.addCustomTypeAdapter(FormCustomType.JSON, ApolloCustomTypeAdapters.JSON())
    }

    /**
     * The user is checked each time the property is read, not at subscription. With no user, the
     * Single fails with IllegalStateException.
     */
    internal val currentUserId: Single<URI> get() {
        return OpenBleamAuth.getInstance().let {
            val id = it.currentUser?.id
            if (id != null)
                Single.just(id)
            else
                Single.error(IllegalStateException("User must be connected"))
        }
    }

    companion object {
        internal val LOG = Adele.getLogger(OpenBleamOfflineServices.toString())

        internal lateinit var offlineDatabase: OfflineDatabase

        internal lateinit var eventService: EventService

        fun initialize() {
            // The migrations chain versions 2 through 6. Any other upgrade path drops and
            // recreates the database, losing offline data.
            offlineDatabase = Room.databaseBuilder(sAppContext, OfflineDatabase::class.java, "UBOfflineDB.sqlite")
                .addMigrations(
                    OfflineDatabase.MIGRATION_2_3,
                    OfflineDatabase.MIGRATION_3_4,
                    OfflineDatabase.MIGRATION_4_5,
                    OfflineDatabase.MIGRATION_5_6
                ).fallbackToDestructiveMigration()
                .allowMainThreadQueries()
                .build()
            // Built after the database so the service shares that same instance.
            eventService = EventService(offlineDatabase)
        }
    }
}
