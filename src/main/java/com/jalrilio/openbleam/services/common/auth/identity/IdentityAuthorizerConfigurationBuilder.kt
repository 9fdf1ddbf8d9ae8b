/*
 * Holds the settings for an authorization request, built through a Kotlin DSL. create runs the
 * given lambda on a new Builder and then calls build. build's private constructor copies each
 * builder field into the finished object. Each named setter takes a lambda evaluated with the
 * Builder as receiver and returns the builder, so calls chain. A null issuer is resolved later by
 * the authorizer to the tenant's base URL.
 */
package com.jalrilio.openbleam.services.common.auth.identity

import com.jalrilio.openbleam.services.common.BuildConfig

/**
 * Only created through Builder; clientId is lateinit and must be set, or build throws
 * UninitializedPropertyAccessException. redirectUriScheme and scope have defaults.
 */
class IdentityAuthorizerConfigurationBuilder private constructor(var issuer: String?,
                                                                 val clientId: String,
                                                                 val redirectUriScheme: String,
                                                                 val scope: String,
                                                                 val additionalParameters: Map<String, String>?) {

    private constructor(builder: Builder) : this(builder.issuer, builder.clientId, builder.redirectUriScheme, builder.scope, builder.additionalParameters)

    class Builder private constructor() {
        var issuer: String? = null
        lateinit var clientId: String
        // The default scheme comes from the build configuration; the authorizer appends
        // ://oauth2redirect to it.
        var redirectUriScheme: String = BuildConfig.REDIRECT_URI_SCHEME
        var scope: String = "openid"
        var additionalParameters: Map<String, String>? = null

        constructor(init: Builder.() -> Unit) : this() {
            init()
        }

        fun issuer(init: Builder.() -> String) = this.apply { this.issuer = init(); }
        fun clientId(init: Builder.() -> String) = this.apply { this.clientId = init(); }
        fun setClientId(clientId: String) = this.apply { this.clientId = clientId }
        fun redirectUriScheme(init: Builder.() -> String) = this.apply { this.redirectUriScheme = init(); }
        fun scope(init: Builder.() -> String) = this.apply { this.scope = init(); }
        fun additionalParameters(init: Builder.() -> Map<String, String>) = this.apply { this.additionalParameters = init(); }

        fun build() = IdentityAuthorizerConfigurationBuilder(this)

    }

    companion object {

        /**
         * Example: create { clientId = "app" } yields a null issuer, scope openid and no
         * additional parameters.
         */
        fun create(init: Builder.() -> Unit) = Builder(init).build()

    }

}
