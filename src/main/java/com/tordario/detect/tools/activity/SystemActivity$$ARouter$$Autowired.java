/*
 * Fills SystemActivity.atmKey from the "atmKey" extra of the target's intent when inject is called
 * through ARouter's ISyringe contract; any other target type makes the cast throw
 * ClassCastException.
 */
package com.tordario.detect.tools.activity;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class SystemActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    SystemActivity substitute = (SystemActivity)target;
    substitute.atmKey = substitute.getIntent().getStringExtra("atmKey");
  }
}
