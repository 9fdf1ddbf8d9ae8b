/*
 * Signs in and chains two GraphQL requests. A "me" query that succeeds leads to a password change
 * with a wrong old password. The bad-credentials-exception code of that change sends the workflow
 * to a text task showing the first query's email and the first error message.
 */
package com.jalrilio.openbleam.willow.tasks.GraphQlRequester

import com.jalrilio.openbleam.willow.WillowTestBase
import org.junit.Test

class GraphQlRequesterInstanceTest : WillowTestBase() {

    @Test
    fun answersAndErrorCodesOfTheStandInRouteTheWorkflow() {
        signIn()
        // Endpoint and authentication are templates filled from fusionEndpoint and bearer, which
        // run() puts in the context. bad has no links, so only its errors entry can move the
        // workflow on.
        run("""
            me: !common.GraphQlRequester
              type: common.GraphQlRequester
              endpoint: "tpl:{{fusionEndpoint}}/auth/graphql"
              request: "{ me { email } }"
              authentication: "tpl:Bearer {{bearer}}"
              links: [{condition: "script(bool): me.success", action: "task:bad"}]
            bad: !common.GraphQlRequester
              type: common.GraphQlRequester
              endpoint: "tpl:{{fusionEndpoint}}/auth/graphql"
              request: "mutation { changePassword(input: {oldPassword: \"wrong\", password: \"Secret123\"}) { success } }"
              authentication: "tpl:Bearer {{bearer}}"
              errors: [{code: bad-credentials-exception, message: "tpl:{{me.data.me.email}}: {{bad.errors[0].message}}", variable: why, action: "task:show"}]
            show: !common.SimpleText
              type: common.SimpleText
              bindings: {mainText: "tpl:{{why}}", buttonText: OK}
        """, "me")
        waitFor("alice.martin@example.com: Wrong password")
    }
}
