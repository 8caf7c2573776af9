/*
 * Hosts the app's whole Compose UI in one activity. It takes the shared repositories from the
 * application object, declares eight screen view models whose factories receive those
 * repositories, and passes them all to one navigation graph along with a start route. The view
 * models live in the activity's ViewModelStore, so they outlast configuration changes. A boolean
 * extra in the launching intent empties that store before any of them is built. The start route
 * depends only on whether a saved token is present.
 */
package com.pelvitia.app

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import androidx.navigation.compose.rememberNavController
import com.pelvitia.app.ui.navigation.SasakNavGraph
import com.pelvitia.app.ui.screens.auth.AuthViewModel
import com.pelvitia.app.ui.screens.calendar.MonitoringCalendarViewModel
import com.pelvitia.app.ui.screens.chat.ChatViewModel
import com.pelvitia.app.ui.screens.dashboard.PatientDashboardViewModel
import com.pelvitia.app.ui.screens.family.CarePartnerViewModel
import com.pelvitia.app.ui.screens.modules.ModuleViewModel
import com.pelvitia.app.ui.screens.questionnaire.QuestionnaireViewModel
import com.pelvitia.app.ui.screens.unit10.Unit10ViewModel
import com.pelvitia.app.ui.theme.PelviTiaTheme

class MainActivity : ComponentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The cast throws ClassCastException unless the manifest declares PelviTiaApplication as
        // the application class; every factory below reads its repositories from it.
        val app = application as PelviTiaApplication
        // Set by the navigation graph when a session starts or ends: the view models of the
        // previous user are dropped before the factories below run.
        if (intent.getBooleanExtra(RENEW_VIEW_MODELS, false)) {
            // The extra is removed before clearing so that a later onCreate reading this same
            // intent object does not wipe the store a second time.
            intent.removeExtra(RENEW_VIEW_MODELS)
            // clear() runs onCleared on each stored view model and empties the store, so each
            // viewModels delegate below builds a new instance.
            viewModelStore.clear()
        }

        // viewModels is lazy. Its factory runs only on first read, which happens inside setContent
        // after any clear above, and only when the store holds no instance of this class.
        val authViewModel: AuthViewModel by viewModels {
            AuthViewModel.Factory(app.authRepository)
        }
        val dashboardViewModel: PatientDashboardViewModel by viewModels {
            PatientDashboardViewModel.Factory(app.healthRepository, app.authRepository)
        }
        val calendarViewModel: MonitoringCalendarViewModel by viewModels {
            MonitoringCalendarViewModel.Factory(app.healthRepository)
        }
        val moduleViewModel: ModuleViewModel by viewModels {
            ModuleViewModel.Factory(app.moduleRepository, app.authRepository)
        }
        val unit10ViewModel: Unit10ViewModel by viewModels {
            Unit10ViewModel.Factory(app.moduleRepository, app.authRepository)
        }
        val carePartnerViewModel: CarePartnerViewModel by viewModels {
            CarePartnerViewModel.Factory(app.familyRepository)
        }
        val chatViewModel: ChatViewModel by viewModels {
            ChatViewModel.Factory(app.chatRepository, app.authRepository)
        }
        val questionnaireViewModel: QuestionnaireViewModel by viewModels {
            QuestionnaireViewModel.Factory(app.questionnaireRepository)
        }

        setContent {
            PelviTiaTheme {
                val navController = rememberNavController()
                // This is read while composing, and only the presence of a token is tested here.
                val isLoggedIn = app.authRepository.savedToken != null
                val startDestination = if (isLoggedIn) "dashboard" else "login"

                SasakNavGraph(
                    navController = navController,
                    authViewModel = authViewModel,
                    dashboardViewModel = dashboardViewModel,
                    calendarViewModel = calendarViewModel,
                    moduleViewModel = moduleViewModel,
                    unit10ViewModel = unit10ViewModel,
                    carePartnerViewModel = carePartnerViewModel,
                    chatViewModel = chatViewModel,
                    questionnaireViewModel = questionnaireViewModel,
                    startDestination = startDestination,
                )
            }
        }
    }

    companion object {
        /**
         * This is the intent extra key read as a boolean in onCreate. It is public so callers that
         * start this activity can set it.
         */
        const val RENEW_VIEW_MODELS = "renew_view_models"
    }
}
