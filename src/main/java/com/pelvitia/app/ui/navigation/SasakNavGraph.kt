/*
 * Builds the app's single navigation host, registering the auth, tab and detail screens. The
 * bottom bar is drawn over the host only while a tab route is current. Every view model is made
 * outside and passed in; the graph just connects screens to routes and callbacks. Sign-in,
 * registration and logout each navigate first and then recreate the activity with the
 * RENEW_VIEW_MODELS extra set. Tab switches from the bar and from dashboard links share one
 * openTab back-stack policy.
 */
package com.pelvitia.app.ui.navigation

import androidx.activity.ComponentActivity
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.navigation.NavHostController
import androidx.navigation.NavType
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.currentBackStackEntryAsState
import androidx.navigation.navArgument
import com.pelvitia.app.MainActivity
import com.pelvitia.app.ui.components.LocalOnLogout
import com.pelvitia.app.ui.components.SasakBottomNavBar
import com.pelvitia.app.ui.components.SasakNavDestination
import com.pelvitia.app.ui.screens.auth.AuthViewModel
import com.pelvitia.app.ui.screens.auth.LoginScreen
import com.pelvitia.app.ui.screens.auth.RegisterScreen
import com.pelvitia.app.ui.screens.calendar.MonitoringCalendarScreen
import com.pelvitia.app.ui.screens.calendar.MonitoringCalendarViewModel
import com.pelvitia.app.ui.screens.chat.ChatScreen
import com.pelvitia.app.ui.screens.chat.ChatViewModel
import com.pelvitia.app.ui.screens.dashboard.PatientDashboardScreen
import com.pelvitia.app.ui.screens.dashboard.PatientDashboardViewModel
import com.pelvitia.app.ui.screens.family.CarePartnerDashboardScreen
import com.pelvitia.app.ui.screens.family.CarePartnerViewModel
import com.pelvitia.app.ui.screens.family.exportPatientSummaryPdf
import com.pelvitia.app.ui.screens.modules.ModuleDetailScreen
import com.pelvitia.app.ui.screens.modules.ModuleHubScreen
import com.pelvitia.app.ui.screens.modules.ModuleViewModel
import com.pelvitia.app.ui.screens.questionnaire.QuestionnaireScreen
import com.pelvitia.app.ui.screens.questionnaire.QuestionnaireViewModel
import com.pelvitia.app.ui.screens.unit10.Unit10PlanBuilderScreen
import com.pelvitia.app.ui.screens.unit10.Unit10ViewModel

/** Unit 8 of the module catalog is the foot-care unit: the dashboard's foot-care guide opens it. */
private const val FOOT_CARE_MODULE_ID = 8L

/**
 * startDestination comes from the caller, for example login or dashboard; the graph itself does
 * not check for a session.
 */
@Composable
fun SasakNavGraph(
    navController: NavHostController,
    authViewModel: AuthViewModel,
    dashboardViewModel: PatientDashboardViewModel,
    calendarViewModel: MonitoringCalendarViewModel,
    moduleViewModel: ModuleViewModel,
    unit10ViewModel: Unit10ViewModel,
    carePartnerViewModel: CarePartnerViewModel,
    chatViewModel: ChatViewModel,
    questionnaireViewModel: QuestionnaireViewModel,
    startDestination: String,
) {
    // Used as the Activity in renewViewModels and as the Context for the PDF export. The cast
    // requires the graph to be hosted in a ComponentActivity.
    val context = LocalContext.current
    // The view models read the signed-in user when they are made: a new session makes them anew.
    fun renewViewModels() = (context as ComponentActivity).run {
        // The extra is put on the intent before recreate, and recreate keeps the same intent, so
        // the rebuilt activity receives it.
        intent.putExtra(MainActivity.RENEW_VIEW_MODELS, true)
        recreate()
    }
    // Held as state, so the bar's visibility and selected tab recompose after each navigation.
    val backStackEntry by navController.currentBackStackEntryAsState()
    val currentRoute = backStackEntry?.destination?.route
    // Routes of all five tabs. Any other route, such as login, register or module_detail, hides
    // the bottom bar.
    val tabRoutes = SasakNavDestination.entries.map { it.route }

    // Pops back to dashboard while saving the popped tabs' state, avoids a duplicate when the
    // target is already on top, and restores the target tab's saved stack. Back from any tab
    // therefore lands on dashboard.
    fun openTab(route: String) = navController.navigate(route) {
        popUpTo(SasakNavDestination.DASHBOARD.route) { saveState = true }
        launchSingleTop = true
        restoreState = true
    }

    // Order matters here. logout runs first, then the whole graph is popped so Back cannot return
    // to signed-in screens, and finally the activity is recreated.
    val logout = {
        authViewModel.logout()
        navController.navigate("login") { popUpTo(navController.graph.id) { inclusive = true } }
        renewViewModels()
    }

    // Screens deeper in the tree get this logout through LocalOnLogout rather than as a parameter.
    CompositionLocalProvider(LocalOnLogout provides logout) {
        Box(Modifier.fillMaxSize()) {
            NavHost(navController = navController, startDestination = startDestination, modifier = Modifier.fillMaxSize()) {
                composable("login") {
                    // popUpTo login inclusive removes login, so Back from dashboard does not
                    // return to it.
                    LoginScreen(
                        viewModel = authViewModel,
                        onLoginSuccess = {
                            navController.navigate("dashboard") { popUpTo("login") { inclusive = true } }
                            renewViewModels()
                        },
                        onNavigateToRegister = { navController.navigate("register") }
                    )
                }
                composable("register") {
                    // Register sits above login on the stack, so the whole graph is popped here to
                    // remove both screens.
                    RegisterScreen(
                        viewModel = authViewModel,
                        onRegisterSuccess = {
                            navController.navigate("dashboard") { popUpTo(navController.graph.id) { inclusive = true } }
                            renewViewModels()
                        },
                        onBack = { navController.popBackStack() }
                    )
                }
                composable(SasakNavDestination.DASHBOARD.route) {
                    // Links to other tabs go through openTab and follow the tab policy. The
                    // foot-care guide is pushed with plain navigate, so Back from it returns to
                    // dashboard.
                    PatientDashboardScreen(
                        viewModel = dashboardViewModel,
                        onNavigateToCalendar = { openTab(SasakNavDestination.CALENDAR.route) },
                        onNavigateToFootCareGuide = { navController.navigate("module_detail/$FOOT_CARE_MODULE_ID") },
                        onNavigateToModules = { openTab(SasakNavDestination.MODULES.route) },
                        onNavigateToPairing = { openTab(SasakNavDestination.CARE_PARTNER.route) },
                        onNavigateToChat = { openTab(SasakNavDestination.CHAT.route) }
                    )
                }
                composable(SasakNavDestination.MODULES.route) {
                    ModuleHubScreen(
                        viewModel = moduleViewModel,
                        onSelectModule = { id -> navController.navigate("module_detail/$id") },
                        onSelectUnit10 = { navController.navigate("unit10") },
                        onNavigateToQuestionnaire = { navController.navigate("questionnaire") }
                    )
                }
                // moduleId is typed LongType, so module_detail/8 yields 8L. The 1L default applies
                // only when arguments are missing.
                composable(
                    "module_detail/{moduleId}",
                    arguments = listOf(navArgument("moduleId") { type = NavType.LongType })
                ) { entry ->
                    ModuleDetailScreen(
                        viewModel = moduleViewModel,
                        moduleId = entry.arguments?.getLong("moduleId") ?: 1L,
                        onBack = { navController.popBackStack() },
                        onNavigateToQuestionnaire = { navController.navigate("questionnaire") }
                    )
                }
                composable("unit10") {
                    Unit10PlanBuilderScreen(
                        viewModel = unit10ViewModel,
                        onBack = { navController.popBackStack() },
                        onNavigateToQuestionnaire = { navController.navigate("questionnaire") }
                    )
                }
                // The questionnaire is opened with plain navigate from several screens, so Back
                // returns to whichever one opened it.
                composable("questionnaire") {
                    QuestionnaireScreen(viewModel = questionnaireViewModel, onBack = { navController.popBackStack() })
                }
                // The chat and calendar view models are created outside the NavHost, so their
                // state does not depend on the back-stack entry and survives tab switches.
                composable(SasakNavDestination.CHAT.route) {
                    ChatScreen(viewModel = chatViewModel)
                }
                composable(SasakNavDestination.CALENDAR.route) {
                    MonitoringCalendarScreen(viewModel = calendarViewModel)
                }
                // The export receives the activity context, the same view model the screen uses,
                // and the patientId the screen reports.
                composable(SasakNavDestination.CARE_PARTNER.route) {
                    CarePartnerDashboardScreen(
                        viewModel = carePartnerViewModel,
                        onExportPdf = { patientId -> exportPatientSummaryPdf(context, carePartnerViewModel, patientId) }
                    )
                }
            }
            // currentRoute is null before the first destination is set. null is not in tabRoutes,
            // so the bar stays hidden then, and the ?: "" below only satisfies the non-null
            // parameter.
            if (currentRoute in tabRoutes) {
                Box(Modifier.align(Alignment.BottomCenter)) {
                    // Passing ::openTab gives the bar the same back-stack policy as the
                    // dashboard's links.
                    SasakBottomNavBar(currentRoute = currentRoute ?: "", onNavigate = ::openTab)
                }
            }
        }
    }
}
