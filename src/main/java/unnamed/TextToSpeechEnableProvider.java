/*
 * Provider that unwraps the TextToSpeechEnable held by an injected DependencyHolder and returns
 * it. It throws NullPointerException with a message when the holder yields null.
 */
package unnamed;

import com.torvodor.app.types.TextToSpeechEnable;

import java.util.Objects;
import javax.inject.Provider;

public final class TextToSpeechEnableProvider implements Provider {
   public final AppModule module;
   public final Provider<DependencyHolder<TextToSpeechEnable>> enableProvider;

   public TextToSpeechEnableProvider(AppModule module, Provider<DependencyHolder<TextToSpeechEnable>> enableProvider) {
      this.module = module;
      this.enableProvider = enableProvider;
   }

   @Override
   public Object get() {
      AppModule module = this.module;
      DependencyHolder<TextToSpeechEnable> holder = this.enableProvider.get();
      Objects.requireNonNull(module);
      // The holder is fetched again from enableProvider on every get call.
      TextToSpeechEnable enable = holder.get();
      Objects.requireNonNull(enable, "Cannot return null from a non-@Nullable @Provides method");
      return enable;
   }
}
