/*
 * Fixed web addresses for the privacy policy, user agreement, help, about, feedback and guide
 * pages, kept as static constants. The instance field holds one object created when the class
 * loads, but every address is static and can be read without it.
 */
package com.ixtevo.platform;

import org.jetbrains.annotations.NotNull;

public final class ExternalLinks {

    @NotNull
    public static final ExternalLinks instance = new ExternalLinks();

    @NotNull
    public static final String privacyPolicyUrl = "https://docs-one.example/wiki/doc-2";

    @NotNull
    public static final String userAgreementUrl = "https://docs-one.example/share/base/form/form-1";

    @NotNull
    public static final String helpUrl = "https://docs-one.example/wiki/doc-1";

    @NotNull
    public static final String aboutUrl = "https://docs-two.example/wiki/doc-3";

    @NotNull
    public static final String feedbackUrl = "https://docs-two.example/wiki/doc-4";

    @NotNull
    public static final String guideUrl = "https://docs-two.example/wiki/doc-5";
}
