/*
 * Builds NFCPresenter objects on request: get asks each of the three stored providers for a
 * fragment, use case and user data manager, then hands them to newInstance. The static create and
 * newInstance methods let callers build the factory, or a presenter directly, without an instance.
 */
package dev.galviren.pagseguro_smart_flutter.nfc;

import P6.Provider;

import dev.galviren.pagseguro_smart_flutter.managers.UserDataManager;
import dev.galviren.pagseguro_smart_flutter.nfc.usecase.NFCUseCase;

public final class NFCPresenter_Factory implements Provider<NFCPresenter> {
  private final Provider<NFCFragment> mFragmentProvider;

  private final Provider<NFCUseCase> nfcUseCaseProvider;

  private final Provider<UserDataManager> userManagerProvider;

  public NFCPresenter_Factory(
      Provider<NFCFragment> mFragmentProvider,
      Provider<NFCUseCase> nfcUseCaseProvider,
      Provider<UserDataManager> userManagerProvider) {
    this.mFragmentProvider = mFragmentProvider;
    this.nfcUseCaseProvider = nfcUseCaseProvider;
    this.userManagerProvider = userManagerProvider;
  }

  @Override
  public NFCPresenter get() {
    // Each call queries all three providers again, so whether presenters share dependencies
    // depends on what those providers return.
    return newInstance(mFragmentProvider.get(), nfcUseCaseProvider.get(), userManagerProvider.get());
  }

  public static NFCPresenter_Factory create(
      Provider<NFCFragment> mFragmentProvider,
      Provider<NFCUseCase> nfcUseCaseProvider,
      Provider<UserDataManager> userManagerProvider) {
    return new NFCPresenter_Factory(mFragmentProvider, nfcUseCaseProvider, userManagerProvider);
  }

  /**
   * Bypasses the providers; callers pass ready-made dependencies in constructor order.
   */
  public static NFCPresenter newInstance(NFCFragment mFragment, NFCUseCase nfcUseCase,
      UserDataManager userManager) {
    return new NFCPresenter(mFragment, nfcUseCase, userManager);
  }
}
