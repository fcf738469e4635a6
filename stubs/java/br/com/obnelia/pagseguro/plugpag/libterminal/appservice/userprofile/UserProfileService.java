// Stand-in for the terminal service app's UserProfileService: answers the merchant profile it keeps.
package br.com.obnelia.pagseguro.plugpag.libterminal.appservice.userprofile;

import android.content.Intent;
import android.os.Bundle;
import br.com.obnelia.pagseguro.plugpag.libterminal.appservice.TerminalAppService;

public class UserProfileService extends TerminalAppService {
    /** PP_COMPANYNAME, PP_CITY, PP_EMAIL, ... as the terminal keeps them. */
    public final Bundle profile = new Bundle();

    @Override
    protected void answer(int method, Intent in, Bundle out) {
        if (!"br.com.obnelia.pagseguro.GET_USER_DATA".equals(in.getAction())) throw new Failure("PROFILE_ACTION", "Ação desconhecida");
        if (profile.isEmpty()) throw new Failure("PROFILE_EMPTY", "Terminal sem perfil");
        out.putAll(profile);
    }
}
