package com.jalrilio.openbleam.common.security.data;

import com.jalrilio.openbleam.common.util.EnumUtils;

import java.math.BigInteger;
import java.util.Set;
import java.util.UUID;

/**
 * CAUTION, do not assign bitpos to avoid collisions in case some privilege is removed !
 */
public enum PrivilegeEnum {

    // Workspace Privileges via Pod Role
    MANAGE_WS(UUID.fromString("5e6dc49a-9a2c-4330-9ecf-74b359dfc2a6")),
    MANAGE_WS_QUOTAS(UUID.fromString("23c0a083-bf0e-40b9-887b-241c0e247e0f")),
    MANAGE_DOCUMENTS(UUID.fromString("7d77fc97-7758-45b7-bd57-65ac74f15e9a")),
    MANAGE_CLIENT_ACCOUNT(UUID.fromString("4ef8c4ad-0b85-4cff-90ad-6618ea9210ff")),
    MANAGE_USERS(UUID.fromString("510eb1a9-8007-49f0-aa8f-b23545fb0bf4")),

    // Attributed privileges
    MANAGE_WS_USERS(UUID.fromString("f5961fc3-7ded-4040-8d80-2c7d217d48e2")),
    /**
     * Superset of all Things capabilities : allow to view and update the content of the Pod (see ThingSearchParameters)
     */
    MANAGE_WS_THINGS(UUID.fromString("97e2b17c-c0a4-482d-bb18-15c099d000fc")),
    MANAGE_WS_COVERS(UUID.fromString("25531c60-257e-48a5-99c3-a2a9896ea33e")),
    MANAGE_WS_SCENARIO(UUID.fromString("e2a1ed23-0204-49e7-adf8-d7ed4d693c69")),
    MANAGE_WS_BLEAM_DESIGNS(UUID.fromString("3eb87f6d-079f-4273-8b58-f05b466a9289")),
    MANAGE_WS_BLEAMS(UUID.fromString("06529d5e-4bbb-4e89-aaf2-65acc4653d94")),
    MANAGE_WS_PAIRING(UUID.fromString("5b3ffd97-07f4-48e6-bd92-cab3f50d4dee")),

    // Office Privileges
    MANAGE_BLEAM_DESIGN(UUID.fromString("9bb70c89-6bfb-4345-a3e0-c64d9dca9716")),
    MANAGE_WS_DOCUMENTS(UUID.fromString("70d7f9c1-b79a-4b3b-b4d1-e4082535bc88")),
    MANAGE_WS_FORM_DESIGN(UUID.fromString("93f08de6-d02b-4033-a2ac-19a28f3193a8")),
    MANAGE_WS_FORM_SCENARIO(UUID.fromString("1ebf479b-5ce1-41e1-a097-8b3f7c95697f")),

    //BleamCard privileges
    CREATE_BLEAMCARDCORPO(UUID.fromString("6f0871c4-4cf0-426d-942e-456eab826fcd")),
    CONFIGURE_BLEAMCARDCORPO(UUID.fromString("9a3d6180-7b3e-4dfe-b763-a81aaf58fce1")),
    CREATE_CUSTOMER(UUID.fromString("ac8bf648-c63f-47a3-a5af-5ad6b64f6c9a")),

    //Special feature privileges
    /**
     * Allow to assign devices to any covers (necessary for B2B mainly)
     */
    ADVANCED_FEATURE_COVER(UUID.fromString("62474e74-c578-4f98-872e-8b7ba5f008f9")),
    MANAGE_PARTNERS(UUID.fromString("fde7ccc5-b4ea-40d3-82c9-34fe5ae0793c")),
    NOT_CONSUME_USER_QUOTA(UUID.fromString("3654924c-5823-41cd-b927-fa77107ccec9")),
    MANAGE_WS_UNPAIRING(UUID.fromString("042dc2d9-8499-48dc-b00d-53d865b1db9a")),

    //Special behavior privileges
    /**
     * Allow to skip hardware check when adding a Shape to Thing
     */
    MANAGE_SHAPES(UUID.fromString("86980fe4-9f4e-4ef7-9531-82e967d8ae4f")),

    /**
     * Allow Blooming to create cover offline (set to "all special")
     */
    OFFLINE(UUID.fromString("1ffc85b4-2272-11eb-adc1-0242ac120002")),

    // Workspace Privileges via workspace Role
    MANAGE_WS_FORM_TEMPLATE(UUID.fromString("2e42fb52-e163-4148-8dbc-fca82fc09a02")),
    READ_AUDIT_TRAIL(UUID.fromString("bf7f2e47-bbeb-45f7-bebf-007d6af6788a")),
    MANAGE_FSM(UUID.fromString("1dad456d-8635-4c79-9dcd-49b1638a9e45")),
    MANAGE_SEQUENCES(UUID.fromString("4007481d-ae16-422e-8d21-85ffa36f928c")),

    /**
     * Each FREE_n placeholder sits at ordinal n. A new privilege can take over one of these slots
     * without shifting the ordinals of the constants that follow.
     */
    FREE_29,
    FREE_30,
    FREE_31,
    FREE_32,
    FREE_33,
    FREE_34,
    FREE_35,
    FREE_36,
    FREE_37,
    FREE_38,
    FREE_39,
    FREE_40,
    FREE_41,

    // Allow a call to all server without checking user permissions. MUST NEVER BE ASSIGNED TO AN USER
    TEMPORARY_FOR_INTER_SERVICE_CALL_ONLY_DO_NOT_USE,

    // FRONTEND MANAGED IN SPEL. DO NOT FORGET TO UPDATE WHEN
    //  - ADD NEW FRONT END TO DESACTIVE A COMPONENT ACCORDING USER PRIVILEGES
    //  - REMOVE FRONTEND
    MENU_WS_SUPERVISION(UUID.fromString("d574e440-554d-4f6e-a192-b8c3511232f2")),
    MENU_WS_FORM_TEMPLATES(UUID.fromString("378e2981-d333-4d5c-b69e-021baf2fe4a1")),
    MENU_ALL_WS(UUID.fromString("93d3a09d-87e3-4bbc-90b7-20228883ef89")),

    MENU_ORGA_DASHBOARD(UUID.fromString("cb40c167-f90d-4d23-93c5-4ed344202aa3")),
    MENU_WS_DASHBOARD(UUID.fromString("c138a330-0fb4-44bf-af86-fc1d92b96268")),
    MENU_BLEAMCARDCORPO(UUID.fromString("0eff6b86-d3c8-4213-adb0-49031a624b35")),
    MENU_WS_FORMS_LIST(UUID.fromString("c8e21a73-e83a-4498-9e3a-263334eead09")),
    MENU_WS_FORMS_SCENARIO(UUID.fromString("eeaec9be-2650-4a37-b732-57b4b7e53648")),
    MENU_WS_FORMS_STUDIO(UUID.fromString("58ed8983-fce3-416e-aa50-ee7ae05f07d4")),
    MENU_WS_SCENARIO(UUID.fromString("e66a6c8a-15b0-4da4-96fa-e2700bedf283")),
    MENU_WS_AR_STUDIO(UUID.fromString("b0e73970-cebf-4798-90f5-9efa9f993f56")),
    MENU_WS_ASSETS(UUID.fromString("def64e1a-fe5e-446c-8d75-3f779142f825")),
    MENU_WS_BLEAMS_LIST(UUID.fromString("06490f43-7946-4e92-98cd-2ffa0d0a31ef")),
    MENU_WS_BLEAMS_STUDIO(UUID.fromString("d75bd54a-f581-4b2a-a6d9-aabc1ed5e64f")),
    MENU_WS_DOCUMENTS(UUID.fromString("b0214e99-7b6a-4ac6-86bd-e8ee57db9a4f")),
    MENU_WS_USERS(UUID.fromString("c7bb237c-63bd-42df-8c1d-3f2b94841cb4")),

    MENU_ORGA_BLEAMS(UUID.fromString("b905c7cd-c059-4332-9e2d-182fb10a2baa")),
    MENU_ORGA_DOCUMENTS(UUID.fromString("e6a7d000-4dd6-49b6-a699-6d1659b8b6c4")),
    MENU_ORGA_USERS(UUID.fromString("88a5227b-a31a-4e9c-961c-217b6b48331b")),
    MENU_ORGA_WS(UUID.fromString("05686276-6df1-47bf-a472-28eb1e9876cb")),
    /**
     * A constant appended here would get ordinal 64. Removing or reordering any earlier constant
     * changes the ordinals of everything after it.
     */
    MENU_ORGA_CLIENT_ACCOUNT(UUID.fromString("e676c20c-bd77-4513-b9a2-d1d8c99f7077"));

    /**
     * There are 64 constants, with ordinals 0 to 63. A BigInteger mask is not limited to 64 bits,
     * so constants added after the last one still fit.
     */
    public static Set<PrivilegeEnum> privilegesFromMask(final BigInteger mask) {
        return EnumUtils.processBitVector(PrivilegeEnum.class, mask);
    }

    /**
     * This is null for the FREE_n placeholders and for
     * TEMPORARY_FOR_INTER_SERVICE_CALL_ONLY_DO_NOT_USE.
     */
    private final UUID uuid;

    PrivilegeEnum(String uuid) {
        this.uuid = UUID.fromString(uuid);
    }

    PrivilegeEnum(UUID uuid) {
        this.uuid = uuid;
    }

    /**
     * The cast is needed because a bare null fits both the String and UUID constructors, which
     * would make the call ambiguous.
     */
    PrivilegeEnum() {
        this((UUID) null);
    }
}
